// Stand-in for the Google Play billing and sign-in helper: nothing is ever bought (never ad-free unless a test sets it); sign-in succeeds on this device.
package com.valtabex.googleplay;

import android.app.Activity;
import android.widget.Toast;

public class GooglePlayHelper {

    private static final GooglePlayHelper instance = new GooglePlayHelper();

    private volatile boolean adFree;

    private volatile boolean signedIn;

    private GooglePlayHelper() {
    }

    public static GooglePlayHelper getInstance() {
        return instance;
    }

    /**
     * True only after a test's own {@link #setAdFree(boolean)}; no purchase sets it.
     */
    public boolean isAdFree() {
        return adFree;
    }

    /**
     * For tests only.
     */
    public void setAdFree(boolean adFree) {
        this.adFree = adFree;
    }

    public boolean isSignedIn() {
        return signedIn;
    }

    public void signIn(Activity activity) {
        signedIn = true;
        Toast.makeText(activity, "Signed in", Toast.LENGTH_SHORT).show();
    }

    /**
     * Buys nothing: purchases are not available here.
     */
    public void subscribe(Activity activity) {
        Toast.makeText(activity, "Purchases are not available", Toast.LENGTH_SHORT).show();
    }
}
