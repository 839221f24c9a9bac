// Stand-in for the Google Mobile Ads mediation adapter for AppLovin (named in ad requests only).
package com.applovin.mediation;

public final class ApplovinAdapter {
}
