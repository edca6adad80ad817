/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads), which ships
 * from Google's own repository and talks to Google's ad service. Only what the google adapter
 * calls; ads are built from the request.
 */
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The AdChoices mark: an "i" on a light square.
 */
public final class AdChoicesView extends FrameLayout {
    public AdChoicesView(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(224, 224, 224));
        TextView mark = new TextView(context);
        mark.setText("i");
        mark.setTextColor(Color.rgb(21, 101, 192));
        addView(mark, new LayoutParams(-2, -2, Gravity.CENTER));
    }
}
