/*
 * Supplies the automatic-load delay, a fixed 10000 ms whatever the settings.
 */
package com.velvovik.internal

import com.cleversolutions.ads.AdsSettings

internal object SettingsHelper {
    /**
     * The longest wait in ms between automatic loads after failures; the n-th retry waits a tenth
     * of it n times.
     */
    fun getAutoLoadDelay(settings: AdsSettings): Int = 10000
}
