/*
 * Any rating view that the renderer can give a Double, such as CASStarRatingView.
 */
package com.velvovik.sdk.nativead

interface NativeAdStarRating {
    fun setRating(rating: Double)
}
