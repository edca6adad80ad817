/*
 * Stand-in for the Mintegral SDK (com.mbridge.msdk), which ships from Mintegral's own repository and
 * talks to Mintegral's ad service. Only what the mintegral adapter calls; ads are built from the input.
 */
package com.mbridge.msdk.out;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

/**
 * A native ad of a unit: its app name is the unit id, its icon and image plain colours.
 */
public class Campaign {
    private final String unitId;

    public Campaign(String unitId) {
        this.unitId = unitId;
    }

    public String getAppName() {
        return unitId;
    }

    public String getAppDesc() {
        return "An app of " + unitId;
    }

    public String getAdCall() {
        return "Install " + unitId;
    }

    /**
     * From 1.0 to 5.0, by the unit id.
     */
    public double getRating() {
        return 1.0 + Math.floorMod(unitId.hashCode(), 41) / 10.0;
    }

    public String getNumberRating() {
        return String.valueOf(Math.floorMod(unitId.hashCode(), 1000));
    }

    public Drawable getIconDrawable() {
        return new ColorDrawable(Color.rgb(255, 112, 67));
    }

    /**
     * Always null in this stub; the real campaign gives the icon's address.
     */
    public String getIconUrl() {
        return null;
    }

    public Drawable getBigDrawable() {
        return new ColorDrawable(Color.rgb(38, 166, 154));
    }

    /**
     * Always null here, unlike the real campaign's image address.
     */
    public String getImageUrl() {
        return null;
    }

    public String getPackageName() {
        return "com.example.app" + unitId;
    }
}
