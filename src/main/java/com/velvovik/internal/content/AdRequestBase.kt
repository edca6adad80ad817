/*
 * Holds the state shared by mediation requests: the CAS ID, the selected MediationInfo and locally
 * set parameters, with session-wide services exposed through the MediationAdRequest properties.
 * Parameter lookups try the selected unit's settings first and then the local map, with keys
 * lowercased on both read and write.
 */
package com.velvovik.internal.content

import android.util.Log
import com.velvovik.internal.services.Session
import com.velvovik.mediation.AppTargeting
import com.velvovik.mediation.ContextService
import com.velvovik.mediation.MediationInfo
import com.velvovik.mediation.MediationPrivacy
import com.velvovik.mediation.core.MediationAdRequest
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.AdNetwork
import com.cleversolutions.ads.android.CAS
import java.util.HashMap
import java.util.HashSet

abstract class AdRequestBase(override var casId: String) : MediationAdRequest {

    /**
     * Stored keys are lowercased by setParameter; the map is created on the first non-null value.
     */
    internal var parameters: HashMap<String, Any>? = null
    var mediationInfo: MediationInfo? = null
    /**
     * Zero or less makes onFailure print 0 ms instead of an elapsed time.
     */
    var startTime = 0L

    companion object {
        fun getAdapterVersionMessage(info: MediationInfo): String {
            return "Ads configuration requires integration of " +
                    AdNetwork.getDisplayName(info.sourceId) +
                    " adapter version " + AdNetwork.getAdapterMinVersion(info.sourceId) +
                    ". Please contact your account manager for support."
        }
    }

    /**
     * Called when the request fails.
     */
    open fun onFailure(error: AdError) {
        // Code 10 and render errors log as warnings and always print; other errors are verbose and
        // print only in debug mode.
        val level = if (error.code == 10 ||
            error is AdRenderError
        ) Log.WARN else Log.VERBOSE
        if (level > Log.DEBUG || CAS.settings.debugMode) {
            Log.println(
                level, "CAS.AI", getLogTag() + ": " + "Failed: " + error +
                        " [" + (if (startTime > 0) {
                    System.currentTimeMillis() - startTime
                } else 0) + " ms]"
            )
        }
    }

    final override val contextService: ContextService
        get() = Session.contextService

    final override val privacy: MediationPrivacy
        get() = Session.privacy

    final override val targeting: AppTargeting
        get() = Session.targeting

    final override val isTestRequest: Boolean
        get() = Session.isTestMode() || casId == CAS.TEST_ID

    /**
     * A mediation setting wins over a local parameter with the same key; a null mediation value
     * falls through to the local map.
     */
    final override fun getParameter(key: String): Any? {
        val mediation = mediationInfo?.readSettings()
        if (mediation != null) {
            val value = mediation.opt(key.lowercase())
            if (value != null) {
                return value
            }
        }
        return parameters?.get(key.lowercase())
    }

    /**
     * Strings are parsed as doubles and truncated, so "12.9" gives 12; unparsable text, null and
     * other types return the default.
     */
    final override fun getParameter(key: String, defaultValue: Long): Long {
        return when (val value = getParameter(key)) {
            is Long -> value
            is Number -> value.toLong()
            is String -> {
                try {
                    value.toDouble().toLong()
                } catch (e: NumberFormatException) {
                    defaultValue
                }
            }
            else -> defaultValue
        }
    }

    /**
     * Union of local and mediation keys; a key present in both appears once.
     */
    final override fun getParameterKeys(): Set<String> {
        return HashSet<String>().apply {
            parameters?.let {
                addAll(it.keys)
            }
            val mediation = mediationInfo?.readSettings()
            if (mediation != null) {
                addAll(mediation.keysSet())
            }
        }
    }

    /**
     * A null value removes the key instead of storing null.
     */
    final override fun setParameter(key: String, value: Any?) {
        val keyLowerCase = key.lowercase()
        if (value == null) {
            parameters?.remove(keyLowerCase)
            return
        }

        if (parameters == null) {
            parameters = HashMap()
        }

        parameters?.set(keyLowerCase, value)
    }
}
