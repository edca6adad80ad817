/*
 * Accumulates bit flags in private shared preferences: each put ORs new bits into the stored int
 * and never clears any.
 */
package com.velvovik.internal.services

import android.content.Context
import android.content.SharedPreferences

/**
 * Remembers which ad formats and banner sizes the app has used, as bit flags.
 */
internal object AdPreferences {
    fun getPreferences(context: Context): SharedPreferences =
        context.getSharedPreferences("com.velvovik.ads", Context.MODE_PRIVATE)

    fun putBannerSizeFlags(prefs: SharedPreferences, flags: Int) {
        addFlags(prefs, "banner_sizes", flags)
    }

    fun putFormatBit(prefs: SharedPreferences, bit: Int) {
        addFlags(prefs, "formats", bit)
    }

    private fun addFlags(prefs: SharedPreferences, key: String, flags: Int) {
        val stored = prefs.getInt(key, 0)
        // Writes only when a new bit appears: stored 0b0101 with flags 0b0100 writes nothing, and
        // with 0b0010 it becomes 0b0111.
        if (stored or flags != stored) prefs.edit().putInt(key, stored or flags).apply()
    }
}
