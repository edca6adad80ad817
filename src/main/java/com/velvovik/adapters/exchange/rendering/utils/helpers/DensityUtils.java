/*
 * Converts dp to pixels by the display density, rounded to the nearest pixel: 48 dp at density 1.5
 * gives 72.
 */
package com.velvovik.adapters.exchange.rendering.utils.helpers;

import android.content.Context;

public final class DensityUtils {
    private DensityUtils() {
    }

    public static int dpToPx(int dp, Context context) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
