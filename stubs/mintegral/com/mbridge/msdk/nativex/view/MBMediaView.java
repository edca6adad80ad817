/*
 * Stand-in for the Mintegral SDK (com.mbridge.msdk), which ships from Mintegral's own repository and
 * talks to Mintegral's ad service. Only what the mintegral adapter calls; ads are built from the input.
 */
package com.mbridge.msdk.nativex.view;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mbridge.msdk.out.Campaign;
import com.mbridge.msdk.out.OnMBMediaViewListener;

/**
 * Shows the big image of a campaign; a tap on it is a click.
 */
public class MBMediaView extends FrameLayout {
    private final ImageView image;
    private Campaign campaign;
    private OnMBMediaViewListener listener;

    public MBMediaView(Context context) {
        super(context);
        image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(image, new LayoutParams(-1, -1));
        setOnClickListener(view -> {
            if (listener != null && campaign != null) listener.onVideoAdClicked(campaign);
        });
    }

    /**
     * Empty in this stub, whose ads have no video; the real view turns video sound on or off.
     */
    public void setVideoSoundOnOff(boolean on) {
    }

    public void setNativeAd(Campaign campaign) {
        this.campaign = campaign;
        image.setImageDrawable(campaign.getBigDrawable());
    }

    public void setOnMediaViewListener(OnMBMediaViewListener listener) {
        this.listener = listener;
    }

    /**
     * Ignored in this stub, unlike the real view.
     */
    public void setIsAllowFullScreen(boolean allow) {
    }

    public void destory() {
        listener = null;
        campaign = null;
        image.setImageDrawable(null);
    }
}
