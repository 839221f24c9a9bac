// Stand-in for the Google Mobile Ads SDK AdRequest: keeps the mediation adapters named by the request, in order.
package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AdRequest {
    private final List<Class<?>> adapterClasses;

    private AdRequest(List<Class<?>> adapterClasses) {
        this.adapterClasses = Collections.unmodifiableList(new ArrayList<>(adapterClasses));
    }

    /**
     * Stand-in only: the ad fills from the first mediated network of the request; null means the ad network itself.
     */
    public String getServingAdapterClassName() {
        return adapterClasses.isEmpty() ? null : adapterClasses.get(0).getName();
    }

    public static final class Builder {
        private final List<Class<?>> adapterClasses = new ArrayList<>();

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
            adapterClasses.add(adapterClass);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(adapterClasses);
        }
    }
}
