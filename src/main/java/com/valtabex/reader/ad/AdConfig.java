/*
 * Holds the ad network identifiers, placement keys, request codes and layout type codes that the
 * ad adapters read as static constants. Whether ads appear at all is decided by shouldShowAds,
 * which lets the Google Play ad-free state override the mutable adEnabledFlag. The adType
 * constants are passed into each native adapter's showAd, where they choose which layout is
 * inflated and how it is sized. The announcement text is not a constant; it is read from
 * ConfigStore on each call, so a changed stored value shows up without a restart.
 */
package com.valtabex.reader.ad;

import com.valtabex.googleplay.GooglePlayHelper;
import com.valtabex.reader.ad.config.ConfigStore;

public class AdConfig {
    public static final String admobAppId = "YOUR_ADMOB_APP_ID";
    public static final String admobBannerUnitId = "YOUR_ADMOB_UNIT_ID_1";
    public static final String admobAltUnitId = "YOUR_ADMOB_UNIT_ID_2";
    public static final String admobAltUnitIdX = "YOUR_ADMOB_UNIT_ID_3";
    public static final String admobAltUnitIdY = "YOUR_ADMOB_UNIT_ID_4";
    public static final String admobNativeAltUnitId = "YOUR_ADMOB_UNIT_ID_5";
    public static final String admobInterstitialUnitId = "YOUR_ADMOB_UNIT_ID_6";
    /**
     * Alias of admobNativeAltUnitId, so both names always resolve to the same unit id, and
     * changing one constant changes both.
     */
    public static final String admobNativeUnitId = admobNativeAltUnitId;
    public static final String admobTestUnitId = "ca-app-pub-3940256099942544/2247696110";
    public static final String admobRewardedUnitId = "YOUR_ADMOB_UNIT_ID_6";

    public static final String unityGameId = "YOUR_UNITY_GAME_ID";

    public static final String videoPlacementName = "video";

    public static final String mopubAdUnitId = "YOUR_MOPUB_AD_UNIT_ID";

    public static final String placeholderAdIdH = "";

    public static final String vungleAppId = "YOUR_VUNGLE_APP_ID";

    public static final String placeholderAdIdJ = "";

    public static final String ironSourceAppKey = "YOUR_IRONSOURCE_APP_KEY";
    public static final String ironSourceInterstitialKey = "YOUR_IRONSOURCE_INTERSTITIAL_KEY";

    public static final String applovinSdkKeyM = "YOUR_APPLOVIN_SDK_KEY_1";
    public static final String applovinSdkKeyN = "YOUR_APPLOVIN_SDK_KEY_2";

    public static final String emptyAdIdO = "";
    public static final String emptyAdIdP = "";

    public static final String batmobiAppKey = "YOUR_BATMOBI_APP_KEY";
    public static final String batmobiSecondaryKey = "YOUR_BATMOBI_SECONDARY_KEY";

    public static final String placeholderAdIdS = "";

    public static final String facebookBackForePlacementKey = "YOUR_FACEBOOK_PLACEMENT_KEY_1";
    public static final String facebookReaderPlacementKey = "YOUR_FACEBOOK_PLACEMENT_KEY_2";
    public static final String facebookPlacementKeyV = "YOUR_FACEBOOK_PLACEMENT_KEY_3";
    public static final String facebookPlacementKeyW = "YOUR_FACEBOOK_PLACEMENT_KEY_4";

    public static final int adRequestCodeX = 162491;
    public static final int adRequestCodeY = 162492;
    public static final int adRequestCodeZ = 162494;
    /**
     * The only non-final flag here, so other code can switch ads off at runtime; shouldShowAds
     * reads it on every call and does not cache it.
     */
    public static boolean adEnabledFlag = true;

    public static final int adRequestCodeAa = 162493;

    public static final int adPlacementIdAb = 130745;

    public static final int adPlacementIdAc = 147087;

    public static final String adSlotKeyAd = "YOUR_AD_SLOT_KEY_1";
    public static final String defaultInterstitialName = "DefaultInterstitial";
    public static final String defaultRewardedVideoName = "DefaultRewardedVideo";
    public static final String adAppIdAg = "YOUR_AD_APP_ID";
    public static final String adSlotKeyAh = "YOUR_AD_SLOT_KEY_2";
    public static final String adSlotKeyAi = "YOUR_AD_SLOT_KEY_3";

    /**
     * Layout selectors for the native adapters' showAd. The AdMob, AppLovin and Batmobi adapters
     * act only on adTypeNative and adTypeReaderNative. The Facebook adapter also accepts
     * adTypeNone, adTypeBanner and adTypeRewarded. A value that an adapter does not handle makes
     * it return without changing the container.
     */
    public static final int adTypeNone = 0;
    public static final int adTypeBanner = 1;
    public static final int adTypeInterstitial = 2;
    public static final int adTypeRewarded = 3;
    public static final int adTypeNative = 4;
    public static final int adTypeReaderNative = 5;

    public static final String facebookPlacementIdH = "YOUR_FACEBOOK_PLACEMENT_ID_1";
    public static final String placeholderAdIdI = "";
    public static final String placeholderAdIdJ2 = "";
    public static final String placeholderAdIdK = "";

    public static final String facebookPlacementIdL = "YOUR_FACEBOOK_PLACEMENT_ID_2";
    public static final String placeholderAdIdM = "";
    public static final String placeholderAdIdN = "";
    public static final String placeholderAdIdO = "";
    public static final String placeholderAdIdP = "";
    public static final String placeholderAdIdQ = "";
    public static final String placeholderAdIdR = "";
    public static final String placeholderAdIdS2 = "";
    public static final String placeholderAdIdT = "";


    /**
     * The ad-free check comes first, so a user with ad-free status gets false even while
     * adEnabledFlag is true. Otherwise the result is just the current flag value.
     */
    public static boolean shouldShowAds() {
        if(GooglePlayHelper.getInstance().isAdFree()){
            return false;
        }

        return adEnabledFlag;
    }

    /**
     * The bookshelf announcement, a stored setting; empty hides it.
     */
    public static String getAnnouncement() {
        return ConfigStore.getString("announcement", "");
    }
}
