/*
 * Stand-in for the Bigo Ads SDK, which ships as an AAR from Bigo's own repository and talks to
 * Bigo's ad service. Only what the bigo adapter calls; ads are built from the request.
 */
package sg.bigo.ads.api;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * A banner of the requested size: its impression comes once it is on screen, and a tap is a click.
 */
public final class BannerAd extends Ad {
    private TextView view;

    BannerAd(BannerAdRequest request) {
        super(request);
    }

    public View adView() {
        if (view == null) {
            AdSize size = ((BannerAdRequest) request).size;
            view = new TextView(BigoAdSdk.context);
            view.setText("Ad " + size.width + "x" + size.height + " " + getCreativeId());
            view.setGravity(Gravity.CENTER);
            view.setTag("ad");
            view.setBackgroundColor(Color.rgb(0, 150, 136));
            view.setOnClickListener(v -> listener.onAdClicked());
            reportImpressionOnScreen(view);
        }
        return view;
    }
}
