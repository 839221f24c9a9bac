// Stand-in for the Facebook Audience Network AdOptionsView: a small "Ad" label marking the native ad.
package com.facebook.ads;

import android.content.Context;
import android.widget.TextView;

public class AdOptionsView extends TextView {
    public AdOptionsView(Context context, NativeAd nativeAd, NativeAdLayout adLayout) {
        super(context);
        setText("Ad");
    }
}
