/*
 * Stand-in for the Vungle SDK (com.vungle:vungle-ads), which ships from the network's own
 * repository and talks to its ad service. Only what the vungle adapter calls; ads are built from
 * the request.
 */
package com.vungle.ads;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.vungle.ads.internal.ui.view.MediaView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Its title is the placement id and its body the markup of a bid. Once its views are registered,
 * the privacy icon joins the root view, the impression comes when the media view is on screen and
 * a tap on a clickable view is a click.
 */
public class NativeAd extends BaseAd {
    private final List<View> registered = new ArrayList<>();
    private int adOptionsPosition;

    public NativeAd(Context context, String placementId) {
        super(context, placementId);
    }

    public void setAdOptionsPosition(int position) {
        adOptionsPosition = position;
    }

    public String getAdTitle() {
        return placementId;
    }

    public String getAdBodyText() {
        return adMarkup == null ? "" : adMarkup;
    }

    public boolean hasCallToAction() {
        return true;
    }

    public String getAdCallToActionText() {
        return "Install " + placementId;
    }

    public Double getAdStarRating() {
        return null;
    }

    public String getAdSponsoredText() {
        return "";
    }

    public String getAppIcon() {
        // Always empty here, while a Vungle native ad gives the address of its app icon.
        return "";
    }

    public void registerViewForInteraction(FrameLayout rootView, MediaView mediaView, ImageView iconView,
                                           Collection<View> clickableViews) {
        ImageView privacy = new ImageView(rootView.getContext());
        privacy.setTag("privacy " + adOptionsPosition);
        rootView.addView(privacy);
        registered.add(privacy);
        for (View view : clickableViews) {
            view.setOnClickListener(v -> getAdListener().onAdClicked(this));
            registered.add(view);
        }
        if (mediaView.isAttachedToWindow()) {
            MAIN.post(() -> getAdListener().onAdImpression(this));
        } else {
            mediaView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View view) {
                    view.removeOnAttachStateChangeListener(this);
                    getAdListener().onAdImpression(NativeAd.this);
                }

                @Override
                public void onViewDetachedFromWindow(View view) {
                }
            });
        }
    }

    public void unregisterView() {
        for (View view : registered) view.setOnClickListener(null);
        registered.clear();
        playable = false;
    }
}
