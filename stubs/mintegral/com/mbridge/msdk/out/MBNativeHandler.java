/*
 * Stand-in for the Mintegral SDK (com.mbridge.msdk), which ships from Mintegral's own repository and
 * talks to Mintegral's ad service. Only what the mintegral adapter calls; ads are built from the input.
 */
package com.mbridge.msdk.out;

import android.content.Context;
import android.view.View;

import com.mbridge.msdk.AdServer;
import com.mbridge.msdk.foundation.entity.CampaignEx;

import java.util.Collections;
import java.util.List;

/**
 * Loads one campaign of a unit. A registered view logs the impression, and a tap on it or on one
 * of its clickable views is a click.
 */
public class MBNativeHandler {
    private final String unitId;
    private NativeListener.NativeAdListener listener;

    /**
     * The context and placement id are ignored in this stub, unlike the real handler, which sends
     * the placement id with its request.
     */
    public MBNativeHandler(Context context, String placementId, String unitId) {
        this.unitId = unitId;
    }

    public void setAdListener(NativeListener.NativeAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        load(null);
    }

    /**
     * With a token, loads the campaign of that bid.
     */
    void load(String token) {
        AdServer.respond(() -> {
            if (listener == null) return;
            if (unitId == null || unitId.isEmpty()) listener.onAdLoadError("EXCEPTION_UNIT_NOT_FOUND");
            else if (token != null && AdServer.findBid(token) == null) listener.onAdLoadError("EXCEPTION_RETURN_EMPTY");
            else listener.onAdLoaded(Collections.singletonList(new CampaignEx(unitId)), 0);
        });
    }

    public void registerView(View view, List<View> clickable, Campaign campaign) {
        View.OnClickListener click = v -> {
            if (listener != null) listener.onAdClick(campaign);
        };
        view.setOnClickListener(click);
        for (View each : clickable) each.setOnClickListener(click);
        AdServer.respond(() -> {
            if (listener != null) listener.onLoggingImpression(0);
        });
    }

    public void unregisterView(View view, List<View> clickable, Campaign campaign) {
        if (view != null) view.setOnClickListener(null);
        for (View each : clickable) each.setOnClickListener(null);
    }

    public void release() {
        listener = null;
    }
}
