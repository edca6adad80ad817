/*
 * Gives each ad format its configuration index, setting prefix and mask bit. Bits combine in
 * masks, so 9 means banner plus native.
 */
package com.velvovik.sdk

/**
 * @param value index of the format in configurations and loader queues
 * @param field prefix of the format's unit settings, such as "inter_id"
 * @param bit the format's bit in format masks
 */
enum class AdFormat(val value: Int, val label: String, val field: String, val bit: Int) {
    BANNER(0, "Banner", "banner", 1),
    INTERSTITIAL(1, "Interstitial", "inter", 2),
    REWARDED(2, "Rewarded", "reward", 4),
    APP_OPEN(3, "AppOpen", "appopen", 64),
    NATIVE(4, "Native", "native", 8),
    /**
     * MREC and INLINE_BANNER reuse the banner field and bit, so unit settings and masks treat them
     * as banners. Only value and label set them apart.
     */
    MREC(5, "MREC", "banner", 1),
    INLINE_BANNER(6, "InlineBanner", "banner", 1);

    /**
     * Formats shown in an ad view share the banner bit.
     */
    val isAdView: Boolean
        get() = bit == 1
}
