/*
 * Holds one mediation network's configuration: source id, network name, label, raw settings text
 * and level. The settings text is parsed into MediationSettings on first read and cached until
 * freeMemory drops it. Every parameter and unit-id lookup goes through that cache. Unit-id keys
 * are built from a prefix for the ad format, a caller-supplied name and an optional size suffix.
 * The JSON and four-argument constructors resolve the source id from the network name, while the
 * mask constructor always leaves settings empty and level 0.
 */
package com.velvovik.internal.mediation

import com.velvovik.mediation.MediationInfo
import com.velvovik.mediation.MediationSettings
import com.velvovik.mediation.core.MediationConfiguration
import com.cleversolutions.ads.AdNetwork
import com.cleversolutions.ads.AdSize
import org.json.JSONObject

class MediationInfoImpl(
    internal val sourceId: Int,
    internal val net: String,
    internal val label: String,
    private val rawSettings: String,
    internal val lvl: Int
) : MediationInfo, MediationConfiguration {

    // Bit 4 of the mask replaces the label with an empty one
    constructor(sourceId: Int, net: String, label: String = "", defaultsMask: Int = 0) : this(
        sourceId, net, if ((defaultsMask and 4) != 0) "" else label, "", 0
    )

    /**
     * org.json returns an empty string for a missing key, and the level defaults to 0.
     */
    constructor(json: JSONObject) : this(
        json.optString("net"),
        json.optString("label"),
        json.optString("settings"),
        json.optInt("lvl", 0)
    )

    /**
     * The source id comes from AdNetwork.getAdapterId for the given network name.
     */
    constructor(net: String, label: String, settings: String, lvl: Int)
            : this(AdNetwork.getAdapterId(net), net, label, settings, lvl)

    /**
     * Stays null until the first readSettings call and becomes null again after freeMemory.
     */
    internal var settings: MediationSettings? = null

    override fun getSettings(): String = rawSettings

    /**
     * Parses rawSettings only when no cached instance exists, then stores the result so later
     * lookups reuse it.
     */
    override fun readSettings(): MediationSettings {
        return settings ?: MediationSettings(rawSettings).also {
            settings = it
        }
    }

    /**
     * The next readSettings call parses rawSettings again.
     */
    override fun freeMemory() {
        settings = null
    }

    override fun getNet(): String = net

    override fun getLvl(): Int = lvl

    override fun getSourceId(): Int = sourceId

    override fun getUnitLabel(): String = label

    /**
     * Type codes 0, 5 and 6 all share the banner prefix, and unknown codes return null. Example:
     * type 1, field "Id", format 0 reads key "inter_Id"; type 0 with format 2 reads
     * "banner_IdMREC".
     */
    override fun getId(field: String, type: Int, format: Int): String? {
        val key = when (type) {
            0, 5, 6 -> BANNER_KEY
            1 -> INTERSTITIAL_KEY
            2 -> REWARDED_KEY
            3 -> APP_OPEN_KEY
            4 -> NATIVE_KEY
            else -> return null
        }.plus(field).plus(if (format == 2) "MREC" else "")
        return readSettings().opt(key)?.toString()
    }

    override fun getIdentifier(): String {
        // Net "X" with label "a" gives "X_a"; an empty label gives just "X".
        return if (label.isEmpty()) net else net + '_' + label
    }

    override fun getLabel(): String = label

    override fun getParameter(key: String): Any? {
        return readSettings().opt(key)
    }

    override fun getParameter(key: String, defaultValue: Long): Long {
        return readSettings().optLong(key, defaultValue)
    }

    override fun getParameterKeys(): Set<*> {
        return readSettings().keysSet()
    }

    override fun toString() = getIdentifier()

    /**
     * AdType here is a bit value (1 banner, 2 interstitial, 4 rewarded, 8 native, 64 app open),
     * unlike the type codes in getId.
     */
    override fun key(
        name: String,
        adType: Int,
        adSize: AdSize?,
        ignoreMREC: Boolean,
        ignoreAdaptive: Boolean
    ): String? {
        when (adType) {
            1 -> {
                val size = adSize ?: return null
                return when {
                    // The checks run from the tallest size down, so an MREC-height banner takes
                    // the MREC suffix before the leaderboard test is reached.
                    ignoreMREC && size.height >= AdSize.MEDIUM_RECTANGLE.height -> BANNER_KEY + name + "MREC"
                    ignoreAdaptive && size.height >= AdSize.LEADERBOARD.height && size.width >= AdSize.LEADERBOARD.width -> BANNER_KEY + name + "LEAD"
                    // Sizes shorter than a standard banner, or a null size, produce no key.
                    size.height >= AdSize.BANNER.height -> BANNER_KEY + name
                    else -> null
                }
            }
            2 -> return INTERSTITIAL_KEY + name
            4 -> return REWARDED_KEY + name
            8 -> return NATIVE_KEY + name
            else -> {
                // Only adType 9, which is the native bit plus the banner bit, passes both tests.
                if ((adType and 8) == 8
                    && (adType xor 8) == 1
                ) return BANNER_NATIVE_KEY + name
            }
        }

        // Only types that matched none of the cases above reach this point, and 64 is the only one
        // that yields a key.
        return when (adType) {
            64 -> APP_OPEN_KEY + name
            else -> null
        }
    }

    companion object {
        private const val BANNER_KEY = "banner_"
        private const val INTERSTITIAL_KEY = "inter_"
        private const val REWARDED_KEY = "reward_"
        private const val APP_OPEN_KEY = "appopen_"
        private const val NATIVE_KEY = "native_"
        private const val BANNER_NATIVE_KEY = "banner_native_"
    }
}
