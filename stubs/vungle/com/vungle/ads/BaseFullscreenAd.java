/*
 * Stand-in for the Vungle SDK (com.vungle:vungle-ads), which ships from the network's own
 * repository and talks to its ad service. Only what the vungle adapter calls; ads are built from
 * the request.
 */
package com.vungle.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Playing covers the activity: it starts, makes its impression, reports a tap on it as a click,
 * and its Close button ends it.
 */
public abstract class BaseFullscreenAd extends BaseAd {
    BaseFullscreenAd(Context context, String placementId) {
        super(context, placementId);
    }

    public void play(Context context) {
        BaseAdListener listener = getAdListener();
        if (!playable) {
            listener.onAdFailedToPlay(this, new VungleError(307, "Ad is not playable"));
            return;
        }
        playable = false;
        Activity activity = (Activity) context;
        ViewGroup root = activity.findViewById(android.R.id.content);
        FrameLayout screen = new FrameLayout(activity);
        screen.setBackgroundColor(Color.BLACK);
        screen.setTag("ad");
        TextView text = new TextView(activity);
        text.setText(describe());
        text.setTextColor(Color.WHITE);
        screen.addView(text, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        screen.setOnClickListener(view -> listener.onAdClicked(this));
        Button close = new Button(activity);
        close.setText("Close");
        close.setTag("close");
        close.setOnClickListener(view -> {
            root.removeView(screen);
            onClose(listener);
            listener.onAdEnd(this);
        });
        screen.addView(close, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        root.addView(screen, new FrameLayout.LayoutParams(-1, -1));
        listener.onAdStart(this);
        listener.onAdImpression(this);
    }

    String describe() {
        return "Ad " + getCreativeId();
    }

    void onClose(BaseAdListener listener) {
    }
}
