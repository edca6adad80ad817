/*
 * Describes banner sizes in dp. It converts them to pixels and picks a standard or adaptive size
 * from the screen width. Equality is data-class equality, so an adaptive size with the same
 * dimensions as a standard one is not equal to it.
 */
package com.cleversolutions.ads

import android.content.Context
import android.graphics.Point

/**
 * A banner size in dp. Sizes are equal when their dimensions and kind are.
 */
data class AdSize(
    val width: Int,
    val height: Int,
    val isAdaptive: Boolean = false,
    val isInline: Boolean = false
) {

    fun toPixels(context: Context): Point {
        val density = context.resources.displayMetrics.density
        // Adding 0.5 before truncating rounds to the nearest pixel: 50 dp at density 2.625 is
        // 131.25, which gives 131.
        return Point((width * density + 0.5f).toInt(), (height * density + 0.5f).toInt())
    }

    /**
     * The standard size this one fits best; a size lower than a banner keeps itself.
     */
    fun findClosestSize(): AdSize = when {
        // Checks run from the tallest size down, so a 728x250 size picks the medium rectangle, not
        // the leaderboard.
        height >= MEDIUM_RECTANGLE.height && width >= MEDIUM_RECTANGLE.width -> MEDIUM_RECTANGLE
        height >= LEADERBOARD.height && width >= LEADERBOARD.width -> LEADERBOARD
        // Width is not checked here, so a 200x60 size still becomes BANNER.
        height >= BANNER.height -> BANNER
        else -> this
    }

    companion object {
        @JvmField
        val BANNER = AdSize(320, 50)

        @JvmField
        val LEADERBOARD = AdSize(728, 90)

        @JvmField
        val MEDIUM_RECTANGLE = AdSize(300, 250)

        private fun screenWidthDp(context: Context): Int {
            val metrics = context.resources.displayMetrics
            // The division truncates: 1080 px at density 2.75 gives 392 dp.
            return (metrics.widthPixels / metrics.density).toInt()
        }

        /**
         * The leaderboard on screens wide enough for it, else the banner.
         */
        @JvmStatic
        fun getSmartBanner(context: Context): AdSize {
            return if (screenWidthDp(context) >= LEADERBOARD.width) LEADERBOARD else BANNER
        }

        /**
         * Full screen width, with a height of 15% of it between 50 and 90 dp.
         */
        @JvmStatic
        fun getAdaptiveBannerInScreen(context: Context): AdSize {
            val width = screenWidthDp(context)
            // Example: 392 dp gives 58.8, truncated to 58; 800 dp gives 120, which is capped to
            // 90.
            return AdSize(width, (width * 0.15f).toInt().coerceIn(50, 90), isAdaptive = true)
        }
    }
}
