// Stand-in for AppLovin's SDK, which can't be had here: only what the applovin package calls.
package com.applovin.adview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;

/**
 * A banner: it shows the rendered ad, is displayed once it is on screen, and a tap is a click.
 */
public class AppLovinAdView extends FrameLayout {
    private final AppLovinAdSize size;
    private AppLovinAdClickListener clickListener;
    private AppLovinAdDisplayListener displayListener;
    private AppLovinAd ad;
    private boolean displayed;

    public AppLovinAdView(AppLovinSdk sdk, AppLovinAdSize size, Context context) {
        super(context);
        this.size = size;
        setOnClickListener(view -> {
            if (ad != null && clickListener != null) clickListener.adClicked(ad);
        });
    }

    public void setAdClickListener(AppLovinAdClickListener listener) {
        clickListener = listener;
    }

    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
        displayListener = listener;
    }

    /**
     * This stub shows a text view naming the zone and size in place of the ad's creative, which
     * AppLovin's view renders itself.
     */
    public void renderAd(AppLovinAd ad) {
        if (ad == null) return;
        this.ad = ad;
        TextView content = new TextView(getContext());
        content.setText(ad.getZoneId() + " " + size.getWidth() + "x" + size.getHeight());
        content.setGravity(Gravity.CENTER);
        content.setBackgroundColor(Color.rgb(0, 137, 123));
        content.setTextColor(Color.WHITE);
        removeAllViews();
        addView(content);
        if (isAttachedToWindow()) display();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        display();
    }

    private void display() {
        if (ad != null && !displayed && displayListener != null) {
            displayed = true;
            displayListener.adDisplayed(ad);
        }
    }

    public void destroy() {
        clickListener = null;
        displayListener = null;
        ad = null;
        removeAllViews();
    }
}
