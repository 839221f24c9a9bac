// Stand-in for the Google Mobile Ads mediation adapter for MoPub (named in ad requests) and its extras builder.
package com.mopub.mobileads.dfp.adapters;

import android.os.Bundle;

public final class MoPubAdapter {
    public static final class BundleBuilder {
        private int privacyIconSize;

        public BundleBuilder setPrivacyIconSize(int privacyIconSize) {
            this.privacyIconSize = privacyIconSize;
            return this;
        }

        public Bundle build() {
            Bundle bundle = new Bundle();
            bundle.putInt("privacy_icon_size_dp", privacyIconSize);
            return bundle;
        }
    }
}
