// Stand-in for the Google Mobile Ads mediation adapter for Vungle interstitials (named in ad requests only).
package com.vungle.mediation;

public final class VungleInterstitialAdapter {
}
