/*
 * Ad formats reported by AdLoadCallback and AdStatusHandler, plus None.
 */
package com.cleversolutions.ads

enum class AdType {
    Banner,
    Interstitial,
    Rewarded,
    AppOpen,
    Native,
    None
}
