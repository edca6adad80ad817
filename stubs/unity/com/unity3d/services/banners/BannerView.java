/*
 * Stand-in for the Unity Ads SDK (com.unity3d.ads:unity-ads), which ships from Unity's own
 * repository as an AAR and talks to Unity's ad service. Only what the unity adapter calls; ads
 * are built from the request.
 */
package com.unity3d.services.banners;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.unity3d.ads.UnityAds;
import com.unity3d.ads.UnityAdsLoadOptions;

/**
 * A banner of a placement: once loaded it shows the ad, is shown when on screen, and a tap is a
 * click.
 */
public class BannerView extends FrameLayout {
    public interface IListener {
        void onBannerLoaded(BannerView bannerAdView);

        void onBannerClick(BannerView bannerAdView);

        void onBannerShown(BannerView bannerAdView);

        void onBannerFailedToLoad(BannerView bannerAdView, BannerErrorInfo errorInfo);

        void onBannerLeftApplication(BannerView bannerAdView);
    }

    private final String placementId;
    private final UnityBannerSize size;
    private IListener listener;
    private boolean unseen;

    public BannerView(Activity activity, String placementId, UnityBannerSize size) {
        super(activity);
        this.placementId = placementId;
        this.size = size;
        setOnClickListener(view -> {
            if (listener != null) listener.onBannerClick(this);
        });
    }

    public IListener getListener() {
        return listener;
    }

    public void setListener(IListener listener) {
        this.listener = listener;
    }

    public void load(UnityAdsLoadOptions options) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            UnityAds.UnityAdsLoadError error = UnityAds.check(placementId);
            if (error != null) {
                listener.onBannerFailedToLoad(this, new BannerErrorInfo("Load failed: " + error, BannerErrorCode.UNKNOWN));
                return;
            }
            TextView content = new TextView(getContext());
            content.setText("Ad " + placementId + " " + size.width + "x" + size.height);
            content.setGravity(Gravity.CENTER);
            content.setBackgroundColor(Color.rgb(34, 34, 34));
            content.setTextColor(Color.WHITE);
            removeAllViews();
            addView(content);
            unseen = true;
            listener.onBannerLoaded(this);
            if (isAttachedToWindow()) seen();
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        seen();
    }

    private void seen() {
        if (unseen && listener != null) {
            unseen = false;
            listener.onBannerShown(this);
        }
    }

    public void destroy() {
        listener = null;
        removeAllViews();
    }
}
