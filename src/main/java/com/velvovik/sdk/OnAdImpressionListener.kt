/*
 * A fun interface, so the tests pass a Kotlin lambda for each impression.
 */
package com.velvovik.sdk

fun interface OnAdImpressionListener {
    fun onAdImpression(ad: AdContentInfo)
}
