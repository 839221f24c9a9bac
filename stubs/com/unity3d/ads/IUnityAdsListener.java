// Stand-in for the Unity Ads SDK IUnityAdsListener.
package com.unity3d.ads;

public interface IUnityAdsListener {
    void onUnityAdsStart(String placementId);

    void onUnityAdsFinish(String placementId, UnityAds.FinishState result);
}
