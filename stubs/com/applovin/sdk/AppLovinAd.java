// Stand-in for the AppLovin SDK AppLovinAd: one loaded full-screen ad.
package com.applovin.sdk;

public final class AppLovinAd {
    AppLovinAd() {
    }
}
