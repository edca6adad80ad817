/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads), which ships
 * from Google's own repository and talks to Google's ad service. Only what the google adapter
 * calls; ads are built from the request.
 */
package com.google.android.gms.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.rewarded.RewardItem;

import java.util.function.Supplier;

/**
 * A loaded full-screen ad: the base of interstitial, rewarded and app-open ads. Showing it covers
 * the activity, pays once, and reports a tap on it as a click; its Close button earns the reward,
 * if any, and dismisses it. It shows once.
 */
public abstract class FullScreenAd {
    private ResponseInfo responseInfo;
    private FullScreenContentCallback contentCallback;
    private OnPaidEventListener paidEventListener;
    private AdValue value;
    private boolean shown;

    /**
     * Any non-empty unit id fills here, so the SDK's no-fill and network errors never reach the
     * callback.
     */
    protected static <T extends FullScreenAd> void load(String adUnitId, AdRequest request, AdLoadCallback<T> callback,
                                                        Supplier<T> create) {
        AdServer.respond(() -> {
            LoadAdError error = AdServer.validate(adUnitId);
            if (error != null) {
                callback.onAdFailedToLoad(error);
                return;
            }
            T ad = create.get();
            FullScreenAd loaded = ad;
            loaded.responseInfo = AdServer.response(adUnitId, request);
            loaded.value = AdServer.paidValue(adUnitId);
            callback.onAdLoaded(ad);
        });
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public FullScreenContentCallback getFullScreenContentCallback() {
        return contentCallback;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        contentCallback = callback;
    }

    public OnPaidEventListener getOnPaidEventListener() {
        return paidEventListener;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        paidEventListener = listener;
    }

    protected void show(Activity activity, OnUserEarnedRewardListener rewardListener) {
        FullScreenContentCallback callback = contentCallback;
        if (shown) {
            if (callback != null) callback.onAdFailedToShowFullScreenContent(new AdError(1, "The ad has already been shown"));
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
        screen.setOnClickListener(view -> {
            if (callback != null) callback.onAdClicked();
        });
        Button close = new Button(activity);
        close.setText("Close");
        close.setTag("close");
        close.setOnClickListener(view -> {
            // The reward is given on Close here, however long the ad was shown, while the SDK
            // grants it only once the ad's reward condition is met.
            if (rewardListener != null) rewardListener.onUserEarnedReward(new RewardItem() {
            });
            root.removeView(screen);
            if (callback != null) callback.onAdDismissedFullScreenContent();
        });
        screen.addView(close, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        root.addView(screen, new FrameLayout.LayoutParams(-1, -1));
        if (callback != null) callback.onAdShowedFullScreenContent();
        if (paidEventListener != null) paidEventListener.onPaidEvent(value);
    }
}
