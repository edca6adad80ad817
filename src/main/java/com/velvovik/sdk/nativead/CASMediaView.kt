package com.velvovik.sdk.nativead

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView

/**
 * Holds the image or video of a native ad.
 */
class CASMediaView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    /**
     * How an image shown here is scaled.
     */
    var imageScaleType: ImageView.ScaleType = ImageView.ScaleType.FIT_CENTER
}
