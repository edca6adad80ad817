/*
 * Drives banner refresh one second at a time: schedule() posts the job after a second, and each
 * run() counts a second and reloads the ad once the interval is reached. The renderer is held
 * weakly, and a collected renderer clears the flag. cancel() removes posted callbacks but keeps
 * the elapsed count, so schedule() resumes from it.
 */
package com.velvovik.internal.content.banner

import android.os.Handler
import android.util.Log

import com.velvovik.internal.CallbackHolder
import com.velvovik.sdk.base.CASHandler
import com.velvovik.sdk.base.CASJob
import com.cleversolutions.ads.android.CAS

import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean

class BannerRefreshTask(renderer: BannerAdRenderer) : CASJob {

    @Volatile
    var elapsedSeconds = 0
    val rendererRef = CallbackHolder(WeakReference<Any>(renderer))
    val scheduled = AtomicBoolean(false)

    var handler: Handler? = null

    override fun cancel() {
        if (scheduled.getAndSet(false)) {
            val renderer = rendererRef.ref?.get() as BannerAdRenderer?
            if (renderer != null && CAS.settings.debugMode) {
                Log.println(
                    Log.VERBOSE, "CAS.AI",
                    renderer.getLogTag() + ": Refresh ad paused after $elapsedSeconds sec"
                )
            }
            handler?.removeCallbacks(this)
            handler = null
        }
    }

    override fun isActive(): Boolean = scheduled.get()

    override fun getThread(): Handler? = handler

    override fun setThread(handler: Handler?) {
        this.handler = handler
    }

    override fun run() {
        val renderer: BannerAdRenderer? = rendererRef.ref?.get() as BannerAdRenderer?
        if (renderer == null) {
            scheduled.set(false)
            return
        }

        // Seconds still count while an ad is loading, but the refresh waits until loading ends.
        elapsedSeconds++

        if (!renderer.loading) {
            // A negative per-renderer interval falls back to the global banner setting.
            val seconds = if (renderer.refreshIntervalSec < 0)
                CAS.settings.bannerRefreshInterval
            else renderer.refreshIntervalSec
            // This fires once the elapsed seconds reach the interval; for example, interval 30
            // fires on the 30th tick, and an interval of 0 never fires.
            if (seconds in 1..elapsedSeconds) {
                // The count and the flag are reset before loading, so a later schedule() starts a
                // fresh cycle.
                elapsedSeconds = 0
                scheduled.set(false)
                if (CAS.settings.debugMode) {
                    Log.println(
                        Log.VERBOSE, "CAS.AI",
                        renderer.getLogTag() + ": Refresh ad after $seconds sec"
                    )
                }
                renderer.loadAd(renderer.request.format)
            }
        }
    }

    fun schedule(renderer: BannerAdRenderer) {
        // Without a current ad there is nothing to refresh, so nothing is posted.
        if (renderer.currentAd == null) return

        val seconds = if (renderer.refreshIntervalSec < 0)
            CAS.settings.bannerRefreshInterval
        else renderer.refreshIntervalSec
        // getAndSet lets only the first caller post, and an elapsed count above the interval
        // blocks resuming.
        if (seconds >= 1 && seconds >= elapsedSeconds && !scheduled.getAndSet(true)) {
            if (CAS.settings.debugMode) {
                Log.println(
                    Log.VERBOSE, "CAS.AI",
                    renderer.getLogTag() + ": Refresh ad resumed from $elapsedSeconds sec"
                )
            }
            CASHandler.post(1000, this)
        }
    }
}
