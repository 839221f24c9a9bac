// Stand-in for the Google Mobile Ads SDK RewardItem: the reward handed out when a rewarded video completes.
package com.google.android.gms.ads.reward;

public final class RewardItem {
    RewardItem() {
    }
}
