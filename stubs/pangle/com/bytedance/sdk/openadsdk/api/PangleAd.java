/*
 * Stand-in for the Pangle Ads SDK, which ships as an AAR from the network's own repository and
 * talks to its ad service. Only what the pangle adapter calls; ads are built from the request.
 */
package com.bytedance.sdk.openadsdk.api;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.api.init.PAGSdk;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiFunction;

/**
 * A loaded ad of a slot. Its extra info holds a tag id naming the response (the bid's ad string
 * for a bid) and, for a slot id ending in digits, the price per mille: those digits are micros
 * per impression. Bid notices are logged under the tag "PAGSdk", as the SDK reports them.
 */
public abstract class PangleAd implements PAGClientBidding {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static int responses;
    private final Map<String, Object> extra = new HashMap<>();

    protected PangleAd(String slotId, PAGRequest request) {
        extra.put("tag_id", request.adString != null ? request.adString : slotId + "#" + (++responses));
        int start = slotId.length();
        while (start > 0 && Character.isDigit(slotId.charAt(start - 1))) start--;
        // Pangle takes the price from its ad response, but here it comes from the slot id's
        // trailing digits: for "banner2500", start stops at the '2', and 2500 / 1000.0 gives a
        // price of 2.5.
        if (start < slotId.length()) extra.put("price", Long.parseLong(slotId.substring(start)) / 1000.0);
    }

    /**
     * Answers on the main thread: an error before a successful init or for an empty slot id,
     * else an ad of the slot.
     */
    protected static <T> void load(String slotId, PAGRequest request, PAGLoadListener<T> listener,
                                   BiFunction<String, PAGRequest, T> create) {
        MAIN.post(() -> {
            if (!PAGSdk.isInitSuccess()) listener.onError(10000, "SDK is not initialized");
            else if (slotId == null || slotId.isEmpty()) listener.onError(40006, "Slot id is empty");
            else listener.onAdLoaded(create.apply(slotId, request));
        });
    }

    public Map<String, Object> getMediaExtraInfo() {
        return extra;
    }

    /**
     * Only logs the result, where Pangle's SDK reports a won or lost bid to its ad service.
     */
    @Override
    public void win(Double price) {
        Log.i("PAGSdk", extra.get("tag_id") + " win " + price);
    }

    @Override
    public void loss(Double price, String reason, String bidder) {
        Log.i("PAGSdk", extra.get("tag_id") + " loss " + price + " reason " + reason + " bidder " + bidder);
    }

    /**
     * Covers the activity: a tap on the ad is a click, its Close button runs onClose (the reward)
     * and dismisses it.
     */
    protected void showScreen(Activity activity, PAGInteractionListener listener, Runnable onClose) {
        ViewGroup root = activity.findViewById(android.R.id.content);
        FrameLayout screen = new FrameLayout(activity);
        screen.setBackgroundColor(Color.BLACK);
        screen.setTag("ad");
        screen.setOnClickListener(view -> listener.onAdClicked());
        TextView text = new TextView(activity);
        text.setText("Ad " + extra.get("tag_id"));
        text.setTextColor(Color.WHITE);
        screen.addView(text, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        Button close = new Button(activity);
        close.setText("Close");
        close.setTag("close");
        close.setOnClickListener(view -> {
            if (onClose != null) onClose.run();
            root.removeView(screen);
            listener.onAdDismissed();
        });
        screen.addView(close, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        root.addView(screen, new FrameLayout.LayoutParams(-1, -1));
        listener.onAdShowed();
    }
}
