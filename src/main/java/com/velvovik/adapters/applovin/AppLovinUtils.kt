/*
 * Helpers shared by the AppLovin adapters. The settings helpers read a static settings map by
 * reflection, look a key up in it and write a value through a service taken from an AppLovinSdk; a
 * missing key or changed field makes them throw. The error helpers translate AppLovin and MAX
 * codes into AdError and pass the result to request.onFailure, or convert AdError back into
 * MaxAdapterError. getNetworkId maps a loaded MAX ad to an integer network id.
 */
package com.velvovik.adapters.applovin

import android.util.Log
import com.applovin.impl.pe
import com.applovin.impl.sj
import com.applovin.impl.tj
import com.applovin.impl.ve
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdWaterfallInfo
import com.applovin.mediation.MaxError
import com.applovin.mediation.adapter.MaxAdapterError
import com.applovin.sdk.AppLovinSdk
import com.velvovik.adapters.applovin.core.AppLovinAdRegistry
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.cleversolutions.ads.AdError

object AppLovinUtils {

    fun resetTrackingFlags() {
        // Returns silently while AppLovinAdRegistry.sdk is null, as disableTestModeFlag does. Both
        // keys are looked up before either write, so a missing key throws with nothing changed.
        val sdk = AppLovinAdRegistry.sdk ?: return
        val map = getSettingsMap()
        val setting = getSetting("saf", map)
        val secondSetting = getSetting("saui", map)
        setSetting(sdk, setting, "")
        setSetting(sdk, secondSetting, "")
    }

    fun disableAutoInitMediationDebugger(sdk: AppLovinSdk) {
        val map = getSettingsMap()
        setSetting(sdk, getSetting("auto_init_mediation_debugger", map), false)
    }

    fun disableTestModeFlag() {
        val sdk = AppLovinAdRegistry.sdk ?: return
        val map = getSettingsMap()
        setSetting(sdk, getSetting("teouauiidb", map), false)
    }

    fun checkWaterfall(info: MaxAdWaterfallInfo, request: MediationAdUnitRequest) {
    }

    private fun setSetting(sdk: AppLovinSdk, setting: sj, value: Any) {
        getSettingsService(sdk).a(setting, value)
    }

    private fun getSetting(key: String, map: MutableMap<*, *>): sj {
        // A missing or null entry throws with the key in the message instead of returning null.
        return map[key] as sj? ?: throw Exception("Internal AppLovin property with key [$key] not found.")
    }

    // Reads the internal AppLovin settings registry through reflection.
    fun getSettingsMap(): MutableMap<*, *> {
        // Class.forName initializes ve before the static field is read.
        Class.forName(ve::class.java.name)
        return sj::class.java.getDeclaredField("d").run {
            isAccessible = true
            val map: Any? = get(null)
            // Access is switched back after the read. A null or non-map value falls to the
            // exception below.
            isAccessible = false
            if (map is MutableMap<*, *>) map
            else null
        } ?: throw Exception("Internal AppLovin properties field name mismatch")
    }

    private fun getSettingsService(sdk: AppLovinSdk): tj {
        return sdk.a().h0()
    }

    fun reportMaxError(request: MediationAdUnitRequest, error: MaxError) {
        // A -5001 whose message starts with MAX becomes NO_FILL, while any other -5001 keeps its
        // message with code 0. A -1 gets code 10 only for a message starting with Disabled ad
        // format.
        val convertError = when (error.code) {
            -5603 -> AdError(10, "Ad Unit ID is invalid or disabled.")
            -5213 -> AdError.NOT_READY
            -5001 -> if (error.message.startsWith("MAX")) AdError.NO_FILL else AdError(0, error.message)
            -1009 -> AdError.NO_CONNECTION
            -1 -> AdError(if (error.message.startsWith("Disabled ad format")) 10 else 0, error.message)
            204 -> AdError.NO_FILL
            -1001 -> AdError.TIMEOUT
            -1000 -> AdError.NO_CONNECTION
            else -> AdError(0, error.message)
        }
        request.onFailure(convertError)
    }

    fun toMaxAdapterError(error: AdError): MaxAdapterError {
        // Only codes 1, 2, 3, 8 and 10 map to named MAX errors. Any other code becomes
        // INTERNAL_ERROR that carries the original code and message.
        return when (error.code) {
            1 -> MaxAdapterError.AD_EXPIRED
            2 -> MaxAdapterError.TIMEOUT
            3 -> MaxAdapterError.NO_FILL
            8 -> MaxAdapterError.NO_CONNECTION
            10 -> MaxAdapterError.INVALID_CONFIGURATION
            else -> MaxAdapterError.INTERNAL_ERROR.let {
                MaxAdapterError(it.code, it.message, error.code, error.message)
            }
        }
    }

    // Converts AppLovin SDK load error codes.
    fun reportErrorCode(request: MediationAdUnitRequest, codeValue: Int) {
        // Codes -200, -201 and -202 share one message. An unlisted code such as 42 becomes code 0
        // with Unspecified error code 42.
        val convertError = when (codeValue) {
            -1009 -> AdError.NO_CONNECTION
            -1001 -> AdError.TIMEOUT
            -800 -> AdError(0, "Invalid response or wrong OS")
            -22 -> AdError(7)
            -7 -> AdError(10, "Invalid Zone Id")
            204 -> AdError.NO_FILL
            -202, -201, -200 -> AdError(0, "Device memory may be out of space")
            else -> AdError(0, "Unspecified error code $codeValue")
        }
        request.onFailure(convertError)
    }

    fun getNetworkId(ad: MaxAd): Int {
        var className: String? = try {
            // First choice is the class name from the ad as pe, accepted only when it ends with
            // MediationAdapter. Any exception here falls through to the waterfall lookup.
            if (ad is pe) ad.b()?.takeIf { it.endsWith("MediationAdapter") } else null
        } catch (e: Throwable) {
            null
        }
        if (className == null) {
            // Fallback: the first waterfall response whose mediated network name equals
            // ad.networkName supplies the adapter class name.
            ad.waterfall?.networkResponses?.firstOrNull {
                it.mediatedNetwork.name == ad.networkName
            }?.mediatedNetwork?.adapterClassName?.let {
                className = it
            }
        }
        // With no class name found, the ad counts as AppLovin, id 5.
        if (className == null) return 5
        val networkName = trimAdapterSuffix(className!!)
        return when (networkName) {
            "MDBigoAds", "BigoAds" -> 19
            "OguryPresage", "Ogury" -> 20
            "Chartboost" -> 3
            "Facebook" -> 9
            "GoogleAdManager" -> 30
            "Smaato" -> 18
            "AppLovin" -> 5
            "Google" -> 0
            "InMobi" -> 10
            "StartApp" -> 7
            "UnityAds" -> 4
            "Vungle" -> 1
            "MyTarget" -> 12
            "IronSource" -> 14
            "Yandex" -> 15
            "HyprMX" -> 16
            "Mintegral" -> 23
            "Loopme" -> 22
            "Inneractive" -> 11
            "Pangle", "ByteDance" -> 24
            "Madex" -> 21
            "YsoNetwork", "ALYsoNetwork" -> 25
            else -> {
                // Names not listed above are logged and get id 32.
                Log.w("CAS.AI_C", "Loaded custom network: $networkName")
                32
            }
        }
    }

    // Strips the package and the "MediationAdapter" suffix from an adapter class name.
    private fun trimAdapterSuffix(className: String): String {
        val adapterName = className.substring(className.lastIndexOf('.') + 1)
        // Drops the last 16 characters, the length of MediationAdapter, so
        // com.x.VungleMediationAdapter gives Vungle.
        return adapterName.substring(0, adapterName.length - 16)
    }

}

/**
 * Extension form of toMaxAdapterError, so callers can write error.toMAXError().
 */
fun AdError.toMAXError(): MaxAdapterError = AppLovinUtils.toMaxAdapterError(this)
