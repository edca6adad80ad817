/*
 * Stand-in for the Yandex Mobile Ads SDK (com.yandex.android:mobileads), which ships from Yandex's
 * own repository and talks to Yandex's ad service. Only what the yandex adapter calls; ads are
 * built from the request.
 */
package com.yandex.mobile.ads.common;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A loaded full-screen ad. Showing it covers the activity and reports the impression; a tap on it
 * is a click and its Close button dismisses it. It shows once.
 */
public abstract class FullScreenAd {
    /**
     * The display events, which each format's event listener declares.
     */
    public interface Events {
        void onAdShown();

        void onAdFailedToShow(AdError error);

        void onAdDismissed();

        void onAdClicked();

        void onAdImpression(ImpressionData data);
    }

    private final String adUnitId;
    protected Events events;
    private boolean shown;

    protected FullScreenAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void show(Activity activity) {
        Events events = this.events;
        if (events == null) return;
        if (shown) {
            events.onAdFailedToShow(new AdError("The ad has already been shown"));
            return;
        }
        shown = true;
        ViewGroup root = activity.findViewById(android.R.id.content);
        FrameLayout screen = new FrameLayout(activity);
        screen.setBackgroundColor(Color.rgb(38, 50, 56));
        screen.setTag("ad");
        TextView text = new TextView(activity);
        text.setText("Ad");
        text.setTextColor(Color.WHITE);
        screen.addView(text, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        screen.setOnClickListener(view -> events.onAdClicked());
        Button close = new Button(activity);
        close.setText("Close");
        close.setTag("close");
        close.setOnClickListener(view -> {
            root.removeView(screen);
            events.onAdDismissed();
        });
        screen.addView(close, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        root.addView(screen, new FrameLayout.LayoutParams(-1, -1));
        events.onAdShown();
        events.onAdImpression(AdService.impression(adUnitId));
    }
}
