// Stand-in for the Google Mobile Ads mediation adapter for IronSource interstitials (named in ad requests only).
package com.google.ads.mediation.ironsource;

public final class IronSourceAdapter {
}
