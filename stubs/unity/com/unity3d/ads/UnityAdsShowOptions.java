/*
 * Stand-in for the Unity Ads SDK (com.unity3d.ads:unity-ads), which ships from Unity's own
 * repository as an AAR and talks to Unity's ad service. Only what the unity adapter calls; ads
 * are built from the request.
 */
package com.unity3d.ads;

public class UnityAdsShowOptions {
    private String objectId;

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }
}
