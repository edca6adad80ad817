/*
 * Stand-in for the Unity Ads SDK (com.unity3d.ads:unity-ads), which ships from Unity's own
 * repository as an AAR and talks to Unity's ad service. Only what the unity adapter calls; ads
 * are built from the request.
 */
package com.unity3d.services.banners;

public class UnityBannerSize {
    public static final UnityBannerSize standard = new UnityBannerSize(320, 50);
    public static final UnityBannerSize leaderboard = new UnityBannerSize(728, 90);

    final int width;
    final int height;

    public UnityBannerSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
