package com.lorleza;

/**
 * Ad callbacks; AdController delivers them on the main thread.
 */
public interface AdListener {
    void onAdLoaded(Ad ad);

    void onAdError(Ad ad, AdError error);

    void onAdClicked(Ad ad);

    void onAdImpression(Ad ad);

    void onAdExpired(Ad ad);
}
