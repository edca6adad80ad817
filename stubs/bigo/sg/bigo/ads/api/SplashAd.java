/*
 * Stand-in for the Bigo Ads SDK, which ships as an AAR from Bigo's own repository and talks to
 * Bigo's ad service. Only what the bigo adapter calls; ads are built from the request.
 */
package sg.bigo.ads.api;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shows the app's logo and name over the ad for five seconds and then finishes; Skip ends it
 * sooner with onAdSkipped.
 */
public final class SplashAd extends FullScreenAd {
    SplashAd(SplashAdRequest request) {
        super(request);
    }

    @Override
    public void show(Activity activity) {
        super.show(activity);
        AdInteractionListener listener = this.listener;
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (!close()) return;
            ((SplashAdInteractionListener) listener).onAdFinished();
        }, 5000);
    }

    @Override
    void addContent(LinearLayout screen) {
        SplashAdRequest request = (SplashAdRequest) this.request;
        if (request.appLogo != 0) {
            ImageView logo = new ImageView(screen.getContext());
            logo.setImageResource(request.appLogo);
            screen.addView(logo);
        }
        TextView name = new TextView(screen.getContext());
        name.setText(request.appName);
        name.setTextColor(Color.WHITE);
        screen.addView(name);
        super.addContent(screen);
    }

    @Override
    void onButton(AdInteractionListener listener) {
        ((SplashAdInteractionListener) listener).onAdSkipped();
    }
}
