/*
 * Keeps unit settings in a JSONObject whose put lower-cases every key and whose opt and has
 * lower-case the name sought, so put("AppId", x) makes has("APPID") true.
 */
package com.velvovik.mediation

import org.json.JSONObject

/**
 * The settings of a unit. Keys are stored lower-cased, so lookups ignore case.
 */
class MediationSettings() : JSONObject() {

    /**
     * A blank text gives empty settings.
     */
    constructor(raw: String) : this() {
        // Keys that differ only in case collapse into one; text that is not a JSON object throws
        // from JSONObject.
        if (raw.isNotBlank()) {
            val json = JSONObject(raw)
            for (key in json.keys()) put(key, json.get(key))
        }
    }

    override fun put(name: String, value: Any?): MediationSettings {
        super.put(name.lowercase(), value)
        return this
    }

    override fun opt(name: String?): Any? = super.opt(name?.lowercase())

    override fun has(name: String?): Boolean = super.has(name?.lowercase())

    fun keysSet(): Set<String> = keys().asSequence().toSet()
}
