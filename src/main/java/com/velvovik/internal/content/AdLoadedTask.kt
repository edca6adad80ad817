/*
 * Applies a loaded mediation ad to a loader that is held only weakly, on the handler thread the
 * job is posted to. It clears the loading state and installs a new ad, registering a three-hour
 * expiry for it. A back fill ad, marked by a negative costPerMille, schedules a delayed reload.
 * Finally the failure state is cleared and the loader is handed the ad.
 */
package com.velvovik.internal.content

import android.util.Log
import com.velvovik.internal.AdLayouts
import com.velvovik.internal.ErrorLogger
import com.velvovik.internal.services.ExpiringAd
import com.velvovik.internal.services.Session
import com.velvovik.mediation.core.MediationAd
import com.cleversolutions.ads.android.CAS
import com.velvovik.internal.threads.HandlerJob
import java.lang.ref.WeakReference

internal class AdLoadedTask(
    private val loaderRef: WeakReference<AdLoaderBase>,
    private val ad: MediationAd
) : HandlerJob() {

    override fun run() {
        thread = null
        // If the loader has been garbage collected, the loaded ad is dropped silently.
        val loader = loaderRef.get() ?: return
        loader.loading = false
        // A second delivery of the same ad keeps the current content and does not add a second
        // expiry entry.
        if (loader.currentAd !== ad) {
            loader.clearContent(false)
            loader.currentAd = ad
            val expirationTime = System.currentTimeMillis() + 10800000L // 3 hours
            Session.expirationTracker.entries.addLast(ExpiringAd(ad, expirationTime))
        }
        // The reload delay grows linearly: with a refresh interval of 30, back fills wait 3, 6, 9
        // and so on. Retries stop after retryCount reaches 51. A non-negative cost resets the
        // count to 0.
        if (ad.costPerMille < 0.0) {
            val settings = CAS.settings
            if (settings.debugMode) {
                Log.println(
                    Log.DEBUG, "CAS.AI", "${loader.logTag} > ${ad.sourceName}: Apply back fill ad"
                )
            }

            // Schedule reload with a delay growing on each back fill
            if (loader.autoLoadEnabled && loader.retryCount <= 50) {
                loader.retryCount++
                loader.scheduleAutoLoad(AdLayouts.refreshInterval(settings) / 10 * loader.retryCount)
            }
        } else loader.retryCount = 0

        // handleFailure(null) runs before onContentReady, and an exception from either is logged
        // rather than thrown out of the job.
        try {
            loader.handleFailure(null)
            loader.onContentReady(ad)
        } catch (any: Throwable) {
            ErrorLogger.logError(
                any, StringBuilder("\n"),
                StringBuilder().append(loader.logTag).append(": On Ad Loaded"),
                Log.ERROR, "CAS.AI"
            )
        }
    }
}
