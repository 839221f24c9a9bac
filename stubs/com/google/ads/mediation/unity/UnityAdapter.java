// Stand-in for the Google Mobile Ads mediation adapter for Unity Ads (named in ad requests only).
package com.google.ads.mediation.unity;

public final class UnityAdapter {
}
