/*
 * Exposes a mutable slot for the loaded Pangle ad, null until one loads.
 */
package com.velvovik.adapters.pangle

import com.bytedance.sdk.openadsdk.api.PangleAd

/**
 * What holds a loaded Pangle ad: the bidding unit reads it to send the ad its bid notices.
 */
interface PangleAdHolder {
    var ad: PangleAd?
}
