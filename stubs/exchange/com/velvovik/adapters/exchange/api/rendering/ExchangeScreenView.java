/*
 * Stand-in for the exchange's renderer (its banner and full-screen views and the plug-in renderer
 * registry), which is not rebuilt here: it shows a won bid's markup in a WebView and reports
 * rendered, impression, click and dismissal to the bridge's listeners.
 */
package com.velvovik.adapters.exchange.api.rendering;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;

import com.velvovik.adapters.exchange.api.exceptions.ExchangeException;
import com.velvovik.adapters.exchange.configuration.BidConfig;
import com.velvovik.adapters.exchange.rendering.bidding.data.bid.BidResponse;
import com.velvovik.adapters.exchange.rendering.bidding.interfaces.ScreenBidListener;
import com.velvovik.adapters.exchange.rendering.models.ScreenAdInfo;

/**
 * A full-screen ad: shown, it covers the activity it was made with and reports the impression; a
 * tap on it is a click and its Close button dismisses it. A rewarded ad gets its Close button once
 * it has played PLAY_MILLIS.
 */
public class ExchangeScreenView {
    public static final long PLAY_MILLIS = 5000;
    private final Activity activity;
    private ScreenBidListener listener;
    private float opacity = 1f;
    private boolean rewarded;
    private String markup;

    public ExchangeScreenView(Activity activity) {
        this.activity = activity;
    }

    public void setInterstitialViewListener(ScreenBidListener listener) {
        this.listener = listener;
    }

    public void setPubBackGroundOpacity(float opacity) {
        this.opacity = opacity;
    }

    public void loadAd(BidConfig config, BidResponse response) {
        rewarded = config.isRewarded();
        markup = response.winningBid() == null ? null : response.winningBid().adMarkup();
        if (listener == null) return;
        if (markup == null || markup.isEmpty()) {
            listener.onRenderFailed(this, new ExchangeException("No markup to render"));
        } else {
            listener.onLoaded(this);
            listener.onRenderReady(this, new ScreenAdInfo());
        }
    }

    public void showVideo() {
        show();
    }

    public void showInterstitial() {
        show();
    }

    private void show() {
        ViewGroup root = activity.findViewById(android.R.id.content);
        FrameLayout screen = new FrameLayout(activity);
        screen.setBackgroundColor(Color.argb(Math.round(opacity * 255), 0, 0, 0));
        WebView web = new WebView(activity);
        web.setTag("ad");
        web.loadDataWithBaseURL(null, markup, "text/html", "UTF-8", null);
        web.setOnClickListener(view -> {
            if (listener != null) listener.onClick(this);
        });
        screen.addView(web, new FrameLayout.LayoutParams(-1, -1));
        Button close = new Button(activity);
        close.setText("Close");
        close.setTag("close");
        close.setOnClickListener(view -> {
            root.removeView(screen);
            if (listener == null) return;
            listener.onAdDismissed(this);
            listener.onClosed(this);
        });
        Runnable addClose = () -> screen.addView(close, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        if (rewarded) new Handler(Looper.getMainLooper()).postDelayed(addClose, PLAY_MILLIS);
        else addClose.run();
        root.addView(screen, new FrameLayout.LayoutParams(-1, -1));
        if (listener != null) listener.onImpression(this);
    }

    public void destroy() {
        listener = null;
    }
}
