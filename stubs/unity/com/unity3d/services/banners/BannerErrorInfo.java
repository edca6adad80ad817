/*
 * Stand-in for the Unity Ads SDK (com.unity3d.ads:unity-ads), which ships from Unity's own
 * repository as an AAR and talks to Unity's ad service. Only what the unity adapter calls; ads
 * are built from the request.
 */
package com.unity3d.services.banners;

public class BannerErrorInfo {
    public final BannerErrorCode errorCode;
    public final String errorMessage;

    public BannerErrorInfo(String errorMessage, BannerErrorCode errorCode) {
        this.errorMessage = errorMessage;
        this.errorCode = errorCode;
    }
}
