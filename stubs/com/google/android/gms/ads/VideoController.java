// Stand-in for the Google Mobile Ads SDK VideoController: the stand-in native ads carry an image, never a video.
package com.google.android.gms.ads;

public final class VideoController {
    public boolean hasVideoContent() {
        return false;
    }
}
