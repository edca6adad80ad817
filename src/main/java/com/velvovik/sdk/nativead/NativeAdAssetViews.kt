/*
 * The asset views a native layout exposes. CASNativeView implements them, so a renderer can fill
 * each view and register it with the network.
 */
package com.velvovik.sdk.nativead

import android.view.View
import android.widget.ImageView
import android.widget.TextView

/**
 * The views of a native ad layout that an ad network registers for clicks and impressions.
 */
interface NativeAdAssetViews {
    val headlineView: TextView?
    val bodyView: TextView?
    val callToActionView: TextView?
    val iconView: ImageView?
    val advertiserView: TextView?
    val storeView: TextView?
    val priceView: TextView?
    val starRatingView: View?
    val adChoicesView: CASChoicesView?
    val mediaView: CASMediaView?
    val clickableViews: MutableList<View>
}
