/*
 * Helpers for placing ad views: layout params for fixed or adaptive banner sizes, fixed timing
 * values, and detaching a view before it is re-added.
 */
package com.velvovik.internal

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.AdsSettings

internal object AdLayouts {
    /**
     * A standard size id lays the view out at that standard size; id 3 at the size itself.
     */
    fun createLayoutParams(size: AdSize, context: Context, sizeId: Int): ViewGroup.LayoutParams {
        // For example, sizeId 2 lays the view out as MEDIUM_RECTANGLE even if size differs; any id
        // beyond 2 uses size as given.
        val standard = when (sizeId) {
            0 -> AdSize.BANNER
            1 -> AdSize.LEADERBOARD
            2 -> AdSize.MEDIUM_RECTANGLE
            else -> size
        }
        val pixels = standard.toPixels(context)
        // The view is centered in a FrameLayout at the pixel width and height.
        return FrameLayout.LayoutParams(pixels.x, pixels.y, Gravity.CENTER)
    }

    /**
     * The full width of the banner at the size's height.
     */
    fun createAdaptiveLayoutParams(size: AdSize, context: Context): ViewGroup.LayoutParams {
        return FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, size.toPixels(context).y, Gravity.CENTER
        )
    }

    /**
     * The first retry penalty in ms of a network that failed to load.
     */
    fun defaultRetryDelay(settings: AdsSettings): Int = 10000

    /**
     * The banner refresh interval in ms.
     */
    fun refreshInterval(settings: AdsSettings): Int = settings.bannerRefreshInterval * 1000

    /**
     * Android refuses to add a view that already has a parent, so the view is detached first.
     */
    fun prepareView(view: View) {
        removeFromParent(view)
    }

    fun removeFromParent(view: View) {
        (view.parent as? ViewGroup)?.removeView(view)
    }
}
