package com.lorleza;

import android.content.Context;

import com.lorleza.nativead.NativeAdHelper;
import com.valtabex.reader.TestSupport;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Records the callbacks of one ad (they arrive on the main looper).
 */
public class Recorder implements AdListener {
    public final List<Ad> loaded = new ArrayList<>();
    public final List<AdError> errors = new ArrayList<>();
    public int clicks;
    public int impressions;

    /**
     * Loads the ad and waits for its first answer.
     */
    public static Recorder load(NativeAd ad) {
        Recorder recorder = new Recorder();
        ad.setAdListener(recorder);
        ad.loadAd();
        TestSupport.waitUntil(() -> !recorder.loaded.isEmpty() || !recorder.errors.isEmpty());
        return recorder;
    }

    /**
     * NativeAdHelper keeps the first context of the process; a test has its own application.
     */
    public static void bindHelperTo(Context context) throws Exception {
        Field instance = NativeAdHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        NativeAdHelper.getInstance(context);
    }

    @Override
    public void onAdLoaded(Ad ad) {
        loaded.add(ad);
    }

    @Override
    public void onAdError(Ad ad, AdError error) {
        errors.add(error);
    }

    @Override
    public void onAdClicked(Ad ad) {
        clicks++;
    }

    @Override
    public void onAdImpression(Ad ad) {
        impressions++;
    }

    @Override
    public void onAdExpired(Ad ad) {
    }
}
