/*
 * Stand-in for the Vungle SDK (com.vungle:vungle-ads), which ships from the network's own
 * repository and talks to its ad service. Only what the vungle adapter calls; ads are built from
 * the request.
 */
package com.vungle.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * A banner of its size: once loaded it shows the ad, makes its impression when it is on screen,
 * and a tap is a click.
 */
public class VungleBannerView extends RelativeLayout {
    private final BaseAd ad;
    private boolean unpaid;

    public VungleBannerView(Context context, String placementId, VungleAdSize size) {
        super(context);
        ad = new BaseAd(context, placementId) {
            @Override
            void onLoaded() {
                TextView content = new TextView(context);
                content.setText("Ad " + size.width + "x" + size.height + " " + getCreativeId());
                content.setGravity(Gravity.CENTER);
                content.setBackgroundColor(Color.DKGRAY);
                content.setTextColor(Color.WHITE);
                addView(content, new LayoutParams(-1, -1));
                unpaid = true;
                if (isAttachedToWindow()) post(() -> impression());
            }
        };
        setOnClickListener(view -> {
            if (ad.getAdListener() != null) ad.getAdListener().onAdClicked(ad);
        });
    }

    public BannerAdListener getAdListener() {
        return (BannerAdListener) ad.getAdListener();
    }

    public void setAdListener(BannerAdListener adListener) {
        ad.setAdListener(adListener);
    }

    public void load(String adMarkup) {
        ad.load(adMarkup);
    }

    public void finishAd() {
        ad.setAdListener(null);
        removeAllViews();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        impression();
    }

    private void impression() {
        if (unpaid && ad.getAdListener() != null) {
            unpaid = false;
            ad.getAdListener().onAdImpression(ad);
        }
    }
}
