/*
 * Application entry point. It publishes itself as CommonUtil.context, starts the ad SDK through
 * Initializer, and tracks foreground and background by counting started activities. Going to the
 * background loads the back-to-foreground ads. The first start after that shows one.
 */
package com.valtabex.reader.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.lorleza.InitCallback;
import com.lorleza.InitConfig;
import com.lorleza.init.Initializer;
import com.valtabex.reader.AppBuildInfo;
import com.valtabex.reader.ad.AdConfig;
import com.valtabex.reader.ad.wrappers.BackForeProviderWrapper;
import com.valtabex.reader.base.CommonUtil;
import com.valtabex.reader.base.klog.KLog;

public class App extends Application {

    /**
     * False from the moment the app goes to the background until its return has been handled.
     */
    public static boolean backForeHandled = true;

    /**
     * The number of activities started and not yet stopped. Because a new screen starts before the
     * old one stops, this reaches 0 only when no screen is visible.
     */
    private int startedActivities = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else, because the ad providers and ConfigStore read
        // CommonUtil.context.
        CommonUtil.context = this;

        // Uses the ad app key and the build channel; the callback only logs the outcome.
        Initializer.getInstance().init(this, AdConfig.batmobiAppKey, new InitConfig().setChannel(AppBuildInfo.channel), new InitCallback() {
            @Override
            public void onSuccess() {
                KLog.d("App", "ad sdk init success");
            }

            @Override
            public void onError(String message) {
                KLog.e("App", "ad sdk init failed: " + message);
            }
        });

        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                // Back to the foreground
                if (startedActivities++ == 0 && !backForeHandled) {
                    // Example: leaving the app sets backForeHandled to false, and on return the
                    // counter goes 0 to 1, so the ad shows. At a cold start backForeHandled is
                    // still true, so nothing shows.
                    BackForeProviderWrapper.INSTANCE.showAd(activity);
                    // Runs after showAd, with the activity that just started.
                    BackForeProviderWrapper.INSTANCE.onForeground();
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // To the background (a screen rebuilt for a configuration change is not)
                if (--startedActivities == 0 && !activity.isChangingConfigurations()) {
                    // On rotation the stopping screen is changing configurations, so this branch
                    // is skipped and the restarted screen shows no ad.
                    backForeHandled = false;
                    BackForeProviderWrapper.INSTANCE.loadAds(activity);
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
