/*
 * Stand-in for the Bigo Ads SDK, which ships as an AAR from Bigo's own repository and talks to
 * Bigo's ad service. Only what the bigo adapter calls; ads are built from the request.
 */
package sg.bigo.ads.api;

import android.app.Activity;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * An ad that covers the activity when shown: a tap on it is a click, and its button (tag
 * "close") ends it.
 */
public abstract class FullScreenAd extends Ad {
    private ViewGroup root;
    private LinearLayout screen;

    FullScreenAd(AdRequest request) {
        super(request);
    }

    public void show(Activity activity) {
        AdInteractionListener listener = this.listener;
        root = activity.findViewById(android.R.id.content);
        screen = new LinearLayout(activity);
        screen.setOrientation(LinearLayout.VERTICAL);
        screen.setBackgroundColor(Color.rgb(33, 33, 33));
        screen.setTag("ad");
        screen.setOnClickListener(v -> listener.onAdClicked());
        Button button = new Button(activity);
        button.setText(this instanceof SplashAd ? "Skip" : "Close");
        button.setTag("close");
        button.setOnClickListener(v -> {
            close();
            onButton(listener);
        });
        screen.addView(button);
        addContent(screen);
        root.addView(screen, new FrameLayout.LayoutParams(-1, -1));
        listener.onAdOpened();
        listener.onAdImpression();
    }

    void addContent(LinearLayout screen) {
        TextView text = new TextView(screen.getContext());
        text.setText("Ad " + getCreativeId());
        text.setTextColor(Color.WHITE);
        screen.addView(text);
    }

    void onButton(AdInteractionListener listener) {
        listener.onAdClosed();
    }

    /**
     * False when the ad was not on screen.
     */
    final boolean close() {
        if (screen == null || screen.getParent() == null) return false;
        root.removeView(screen);
        return true;
    }
}
