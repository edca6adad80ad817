/*
 * Stand-in for the ironSource SDK (com.ironsource.sdk:mediationsdk), which ships from ironSource's
 * own repository and talks to ironSource's ad service. Only what the ironsource adapter calls; ads
 * are built from the request.
 */
package com.ironsource.mediationsdk.demandOnly;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.logger.IronSourceError;

/**
 * A demand-only banner: it shows its instance's ad, is shown once, when on screen, and a tap is a
 * click.
 */
public class ISDemandOnlyBannerLayout extends FrameLayout {
    private final ISBannerSize size;
    private ISDemandOnlyBannerListener listener;
    private String instanceId;
    private View bannerView;
    private boolean unshown;
    private boolean destroyed;

    public ISDemandOnlyBannerLayout(Activity activity, ISBannerSize size) {
        super(activity);
        this.size = size;
        setOnClickListener(view -> {
            if (bannerView != null) listener.onBannerAdClicked(instanceId);
        });
    }

    public void setBannerDemandOnlyListener(ISDemandOnlyBannerListener listener) {
        this.listener = listener;
    }

    public View getBannerView() {
        return bannerView;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    /**
     * The result of the instance's load, on the main thread; the error is null on success.
     */
    public void onLoad(String instanceId, IronSourceError error) {
        if (destroyed) return;
        if (error != null) {
            listener.onBannerAdLoadFailed(instanceId, error);
            return;
        }
        this.instanceId = instanceId;
        TextView content = new TextView(getContext());
        content.setText(instanceId + " " + size.getWidth() + "x" + size.getHeight());
        content.setGravity(Gravity.CENTER);
        content.setBackgroundColor(Color.rgb(255, 112, 67));
        bannerView = content;
        unshown = true;
        addView(content, -1, -1);
        listener.onBannerAdLoaded(instanceId);
        if (isAttachedToWindow()) shown();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        shown();
    }

    private void shown() {
        if (unshown) {
            unshown = false;
            listener.onBannerAdShown(instanceId);
        }
    }

    public void destroy() {
        destroyed = true;
        bannerView = null;
        removeAllViews();
    }
}
