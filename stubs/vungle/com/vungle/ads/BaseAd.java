/*
 * Stand-in for the Vungle SDK (com.vungle:vungle-ads), which ships from the network's own
 * repository and talks to its ad service. Only what the vungle adapter calls; ads are built from
 * the request.
 */
package com.vungle.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * An ad of a placement. A load answers on the main thread: an empty placement id fails with code
 * 201; else the ad, whose creative is the markup of a bid or the placement itself, can play once.
 */
public abstract class BaseAd {
    static final Handler MAIN = new Handler(Looper.getMainLooper());

    final Context context;
    final String placementId;
    String adMarkup;
    boolean playable;
    private String creativeId;
    private BaseAdListener adListener;

    BaseAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public BaseAdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(BaseAdListener adListener) {
        this.adListener = adListener;
    }

    public String getCreativeId() {
        return creativeId;
    }

    public boolean canPlayAd() {
        return playable;
    }

    public void load(String adMarkup) {
        MAIN.post(() -> {
            BaseAdListener listener = adListener;
            if (placementId == null || placementId.isEmpty()) {
                if (listener != null) listener.onAdFailedToLoad(this, new VungleError(201, "Invalid placement id"));
                return;
            }
            this.adMarkup = adMarkup;
            creativeId = adMarkup != null ? adMarkup : placementId;
            playable = true;
            onLoaded();
            if (listener != null) listener.onAdLoaded(this);
        });
    }

    void onLoaded() {
    }
}
