/*
 * Stand-in for the Bigo Ads SDK, which ships as an AAR from Bigo's own repository and talks to
 * Bigo's ad service. Only what the bigo adapter calls; ads are built from the request.
 */
package sg.bigo.ads.api;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A native ad whose title is its slot id. The app draws its assets; once registered, the ad
 * reports its impression when on screen, and taps on the clickable views and on the asset views
 * it finds by their tags as clicks.
 */
public final class NativeAd extends Ad {
    public enum CreativeType {
        IMAGE, VIDEO
    }

    /**
     * Title, description, call to action, warning, advertiser.
     */
    private static final int[] ASSET_TAGS = {2, 6, 7, 8, 10};

    NativeAd(NativeAdRequest request) {
        super(request);
    }

    public String getTitle() {
        return request.slotId;
    }

    public String getDescription() {
        return "Creative " + getCreativeId();
    }

    public String getCallToAction() {
        return "Install " + request.slotId;
    }

    /**
     * Empty: no ad here needs a warning.
     */
    public String getWarning() {
        return "";
    }

    public String getAdvertiser() {
        return "Advertiser of " + request.slotId;
    }

    public CreativeType getCreativeType() {
        return CreativeType.IMAGE;
    }

    public boolean hasIcon() {
        return true;
    }

    public void registerViewForInteraction(ViewGroup container, MediaView mediaView, ImageView icon,
                                           AdOptionsView adOptions, List<View> clickable) {
        if (mediaView != null) {
            TextView image = new TextView(mediaView.getContext());
            image.setText(getCreativeId());
            image.setBackgroundColor(Color.rgb(0, 150, 136));
            mediaView.addView(image);
        }
        // Only a flat colour here, where Bigo's SDK loads the ad's icon image into the view.
        if (icon != null) icon.setImageDrawable(new ColorDrawable(Color.rgb(255, 152, 0)));
        List<View> views = new ArrayList<>(clickable);
        for (int tag : ASSET_TAGS) {
            View asset = container.findViewWithTag(tag);
            if (asset != null) views.add(asset);
        }
        for (View view : views) view.setOnClickListener(v -> listener.onAdClicked());
        reportImpressionOnScreen(container);
    }
}
