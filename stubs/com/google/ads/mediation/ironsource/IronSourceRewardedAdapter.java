// Stand-in for the Google Mobile Ads mediation adapter for IronSource rewarded videos (named in ad requests only).
package com.google.ads.mediation.ironsource;

public final class IronSourceRewardedAdapter {
}
