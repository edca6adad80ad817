/*
 * Interstitial screen ad whose loading and showing all come from ScreenAdBase, fixed to the
 * INTERSTITIAL format.
 */
package com.velvovik.internal.content.screen

import android.content.Context
import com.velvovik.sdk.AdFormat

class InterstitialAdImpl(context: Context?, casId: String) :
    ScreenAdBase(context, casId, AdFormat.INTERSTITIAL)
