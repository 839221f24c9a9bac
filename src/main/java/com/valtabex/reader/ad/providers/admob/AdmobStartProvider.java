package com.valtabex.reader.ad.providers.admob;

import com.valtabex.reader.ad.wrappers.StartProviderWrapper;

/**
 * The start ad: an Admob rewarded video whose callback hears when the shown video is closed.
 */
public class AdmobStartProvider extends AdmobRewardVideoAd {

    private StartProviderWrapper.StartCallback callback;

    public void setCallback(StartProviderWrapper.StartCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onAdClosed() {
        if (callback != null) {
            callback.onCallBack();
        }
    }
}
