/*
 * Stand-in for the Mintegral SDK (com.mbridge.msdk), which ships from Mintegral's own repository and
 * talks to Mintegral's ad service. Only what the mintegral adapter calls; ads are built from the input.
 */
package com.mbridge.msdk.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

import com.mbridge.msdk.out.Campaign;

/**
 * The AdChoices mark of a campaign.
 */
public class MBAdChoice extends ImageView {
    public MBAdChoice(Context context) {
        super(context);
    }

    /**
     * Ignores the campaign and paints a fixed colour, not Mintegral's AdChoices icon.
     */
    public void setCampaign(Campaign campaign) {
        setImageDrawable(new ColorDrawable(Color.rgb(21, 101, 192)));
    }
}
