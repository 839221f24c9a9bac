// Stand-in for the Facebook Audience Network NativeAdListener, under the name its callers use.
package com.facebook.ads;

public interface n {
    /** Media downloaded. */
    void c(Ad ad);

    /** Error. */
    void a(Ad ad, AdError adError);

    /** Ad loaded. */
    void a(Ad ad);

    /** Ad clicked. */
    void b(Ad ad);

    /** Impression logged. */
    void e(Ad ad);
}
