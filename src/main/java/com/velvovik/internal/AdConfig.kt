/*
 * Parses one configuration JSON into units and per-format arrays. perFormat builds every
 * per-format array with exactly seven slots, whatever the JSON holds, so missing or short lists
 * leave null or zero slots instead of throwing. read loads the JSON from the app's assets and
 * falls back to an empty object.
 */
package com.velvovik.internal

import android.content.Context
import android.util.Log
import com.velvovik.internal.mediation.MediationInfoImpl
import com.velvovik.mediation.MediationInfo
import org.json.JSONArray
import org.json.JSONObject
import java.io.FileNotFoundException

/**
 * The configuration of a CAS ID: its network units and, per format, what each unit is worth.
 * Arrays per format are indexed by AdFormat.value.
 */
class AdConfig(json: JSONObject) {
    /**
     * When "units" is missing the list size is 0, so the !! inside the builder is never reached.
     */
    val units: List<MediationInfoImpl> = json.optJSONArray("units").let { units ->
        List(units?.length() ?: 0) { MediationInfoImpl(units!!.getJSONObject(it)) }
    }

    /**
     * Per format, the floor of each unit in USD, indexed like units; 0 leaves a unit out.
     */
    val weights: Array<FloatArray?> = perFormat(json.optJSONArray("weights")) { list, index ->
        list.optJSONArray(index)?.let { floors ->
            FloatArray(floors.length()) { floors.optDouble(it, 0.0).toFloat() }
        }
    }

    /**
     * Bit 1 turns layer priorities off, bit 2 resumes a waterfall where it last served.
     */
    val formatFlags: IntArray = perFormat(json.optJSONArray("formatFlags")) { list, index ->
        list.optInt(index)
    }.let { flags -> IntArray(flags.size) { flags[it] ?: 0 } }

    /**
     * A missing or non-object entry leaves that format's slot null.
     */
    val formatSettings: Array<JSONObject?> = perFormat(json.optJSONArray("formatSettings")) { list, index ->
        list.optJSONObject(index)
    }

    /**
     * The waterfall of core units per format, built on first load.
     */
    val waterfalls = arrayOfNulls<MutableList<MediationInfo>>(FORMATS)

    val psvMode = json.optInt("psvMode")
    /**
     * An empty or missing string becomes null, here and for the next two ids.
     */
    val primaryAppId = json.optString("primaryAppId").ifEmpty { null }
    val secondaryAppId = json.optString("secondaryAppId").ifEmpty { null }
    val appOpenAdUnit = json.optString("appOpenAdUnit").ifEmpty { null }
    val testMode = json.optBoolean("testMode")

    val hasMediation: Boolean
        get() = units.isNotEmpty()

    companion object {
        private const val FORMATS = 7

        // With a null list every slot is null; otherwise read is called once for each index from 0
        // to 6.
        private inline fun <reified T> perFormat(list: JSONArray?, read: (JSONArray, Int) -> T?): Array<T?> =
            Array(FORMATS) { index -> list?.let { read(it, index) } }

        /**
         * The app ships the configuration of a CAS ID as the asset cas_settings_<CAS ID>.json.
         * Without one, the CAS ID has no networks.
         */
        fun read(context: Context, casId: String): AdConfig {
            val text = try {
                // use closes the reader even if reading fails; a missing asset is the only
                // exception caught.
                context.assets.open("cas_settings_$casId.json").bufferedReader().use { it.readText() }
            } catch (e: FileNotFoundException) {
                Log.println(Log.WARN, "CAS.AI", "Service: No configuration asset of CAS ID $casId")
                "{}"
            }
            // Malformed JSON in the asset throws JSONException here.
            return AdConfig(JSONObject(text))
        }
    }
}
