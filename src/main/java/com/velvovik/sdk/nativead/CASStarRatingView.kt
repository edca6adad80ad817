/*
 * A small-style RatingBar that the native renderer can give a Double rating.
 */
package com.velvovik.sdk.nativead

import android.content.Context
import android.util.AttributeSet
import android.widget.RatingBar

/**
 * Shows the store rating of a native ad as five stars.
 */
class CASStarRatingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RatingBar(context, attrs, android.R.attr.ratingBarStyleSmall), NativeAdStarRating {

    /**
     * Narrows the value to Float for RatingBar's own setRating. The two overloads differ only by
     * parameter type.
     */
    override fun setRating(rating: Double) {
        setRating(rating.toFloat())
    }
}
