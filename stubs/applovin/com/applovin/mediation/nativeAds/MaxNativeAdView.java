// Stand-in for AppLovin's SDK, which can't be had here: only what the applovin package calls.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The host's view of a native ad: a main view with the title, body and call to action.
 */
public class MaxNativeAdView extends FrameLayout {
    private final LinearLayout mainView;
    private final TextView titleTextView;
    private final TextView bodyTextView;
    private final TextView callToActionView;

    /**
     * The binder is ignored and the views are built in code here, whereas AppLovin's view inflates
     * the binder's layout and finds the asset views by its ids.
     */
    public MaxNativeAdView(MaxNativeAdViewBinder binder, Context context) {
        super(context);
        mainView = new LinearLayout(context);
        mainView.setOrientation(LinearLayout.VERTICAL);
        titleTextView = new TextView(context);
        bodyTextView = new TextView(context);
        callToActionView = new TextView(context);
        mainView.addView(titleTextView);
        mainView.addView(bodyTextView);
        mainView.addView(callToActionView);
        addView(mainView);
    }

    public LinearLayout getMainView() { return mainView; }
    public TextView getTitleTextView() { return titleTextView; }

    public void render(MaxNativeAd ad) {
        titleTextView.setText(ad.getTitle());
        bodyTextView.setText(ad.getBody());
        callToActionView.setText(ad.getCallToAction());
        renderCustomNativeAdView(ad);
    }

    /**
     * Renders what the binder does not cover.
     */
    public void renderCustomNativeAdView(MaxNativeAd ad) {
    }
}
