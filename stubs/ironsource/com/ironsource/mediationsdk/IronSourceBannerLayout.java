/*
 * Stand-in for the ironSource SDK (com.ironsource.sdk:mediationsdk), which ships from ironSource's
 * own repository and talks to ironSource's ad service. Only what the ironsource adapter calls; ads
 * are built from the request.
 */
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.LevelPlayBannerListener;

/**
 * A LevelPlay banner: it shows its ad in its container's size, pays when the ad is on screen, and
 * a tap is a click. It loads the next ad every minute until it is destroyed.
 */
public class IronSourceBannerLayout extends FrameLayout {
    private static final int REFRESH_MS = 60_000;
    final Runnable next = this::load;
    private final ISBannerSize size;
    private LevelPlayBannerListener listener;
    private AdInfo adInfo;
    private AdInfo unpaid;
    private boolean destroyed;

    public IronSourceBannerLayout(Activity activity, ISBannerSize size) {
        super(activity);
        this.size = size;
        setOnClickListener(view -> {
            if (adInfo != null) listener.onAdClicked(adInfo);
        });
    }

    public ISBannerSize getSize() {
        return size;
    }

    public void setLevelPlayBannerListener(LevelPlayBannerListener listener) {
        this.listener = listener;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    private void load() {
        if (destroyed) return;
        IronSourceError error = IronSource.check("banner");
        if (error != null) {
            listener.onAdLoadFailed(error);
            return;
        }
        adInfo = unpaid = IronSource.newAdInfo("banner");
        ISContainerParams container = getSize().getContainerParams();
        TextView content = new TextView(getContext());
        content.setText(adInfo.getAuctionId() + " " + container.width + "x" + container.height);
        content.setGravity(Gravity.CENTER);
        content.setBackgroundColor(Color.rgb(0, 150, 136));
        removeAllViews();
        addView(content, -1, -1);
        listener.onAdLoaded(adInfo);
        if (isAttachedToWindow()) pay();
        IronSource.MAIN.postDelayed(next, REFRESH_MS);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        pay();
    }

    private void pay() {
        AdInfo info = unpaid;
        unpaid = null;
        if (info != null) IronSource.impression(info);
    }

    void destroy() {
        destroyed = true;
        adInfo = unpaid = null;
        IronSource.MAIN.removeCallbacks(next);
        removeAllViews();
    }
}
