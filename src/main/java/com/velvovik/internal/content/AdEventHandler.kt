/*
 * Receives the mediation callbacks for one ad request and turns them into shown, impression, click
 * and failure handling. A bit field in flags keeps shown (bit 1) and impression (bit 2) to one run
 * each. onAdImpression runs onAdShowed first if it has not run. onAdFailedToShow sets both bits,
 * so later shown and impression callbacks are ignored. Click, failure and impression delivery are
 * posted to CASHandler.main, and the click and impression paths catch and log anything the
 * subclass or listener throws.
 */
package com.velvovik.internal.content

import android.util.Log
import com.velvovik.internal.ErrorLogger
import com.velvovik.internal.services.Session
import com.velvovik.mediation.api.MediationAdCallback
import com.velvovik.mediation.api.MediationAdExpiresCallback
import com.velvovik.mediation.core.MediationAd
import com.velvovik.sdk.OnAdImpressionListener
import com.velvovik.sdk.base.CASHandler
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.android.CAS

abstract class AdEventHandler(
    val request: BaseAdRequest
): MediationAdCallback, MediationAdExpiresCallback {

    final override fun getLogTag(): String = request.format.label

    var adInfo = AdSnapshot(request.format)

    var impressionListener: OnAdImpressionListener? = null
    var flags = 0

    /**
     * Returns true only if every bit of value is already set; otherwise ORs the bits in and
     * returns false. For example, flags 1 with value 2 gives 1 and 2 = 0, so flags becomes 3 and
     * the result is false.
     */
    open fun testAndSetFlag(value: Int): Boolean {
        return if (flags and value == value) true
        else {
            flags = flags or value
            false
        }
    }

    abstract fun handleFailedToShow(ad: MediationAd, error: AdError)

    abstract fun handleClick(ad: MediationAd)

    final override fun onAdClicked(ad: MediationAd) {
        if (CAS.settings.debugMode) {
            Log.println(
                Log.DEBUG, "CAS.AI", "$logTag > ${ad.sourceName}: Click"
            )
        }
        // The debug log is written on the calling thread, while handleClick runs later on the main
        // thread inside safeOnClick's try/catch.
        CASHandler.main { safeOnClick(this, ad) }
    }

    final override fun onAdFailedToShow(ad: MediationAd, error: AdError) {
        // 19 contains bits 1 and 2, so testAndSetFlag(1) and testAndSetFlag(2) both return true
        // from now on; the assignment also clears any other bits.
        flags = 19 // Blocks further shown and impression events
        // Only failures with code 0 are reported to the session adapter for this casId, and the
        // report is skipped when no adapter is found.
        if (error.code == 0) {
            Session.findAdapter(request.casId)?.reportError(request.format, 1, error, null, ad.sourceName)
        }
        CASHandler.main { dispatchFailedToShow(this, ad, error) }
    }

    override fun onAdDismissed(ad: MediationAd) {
    }

    final override fun onAdImpression(ad: MediationAd) {
        // Test & Set flag and ignore repeatedly onAdImpression call
        if (testAndSetFlag(2)) return

        // Call ad shown when onAdShowed was not called
        if (flags and 1 != 1) {
            onAdShowed(ad)
        }

        val costPerMill = ad.costPerMille
        // With a fill price of 2.0 and a cost of 1.5, the drop is 0.5, which is more than 0.4, so
        // low revenue is reported; a cost of 1.7 drops 0.3 and is not. When the cost is not
        // positive, low revenue is reported only if revenuePrecision is 0.
        if (costPerMill > 0.0) {
            val fillPrice = adInfo.getCpm()
            if (fillPrice - costPerMill > fillPrice * 0.2) { // cost down impression revenue is 20% lower
                if (CAS.settings.debugMode) {
                    Log.println(
                        Log.DEBUG, "CAS.AI",
                        "$logTag > ${ad.sourceName}: Revenue fell more than 20%"
                    )
                }
                Session.revenueMonitor.onLowRevenue(ad)
            }
        } else if (ad.revenuePrecision == 0) Session.revenueMonitor.onLowRevenue(ad)

        // The snapshot is rebuilt from the ad before trackImpression, so the tracked revenue
        // matches the ad's current costPerMille.
        if (ad.costPerMille != adInfo.getCpm()) {
            adInfo = AdSnapshot(request.format, ad)
        }
        Session.trackImpression(adInfo)
        CASHandler.main { safeNotifyImpression(this) }
    }

    override fun onAdShowed(ad: MediationAd) {
        // Test & Set flag and ignore repeatedly onAdShowed call
        if (testAndSetFlag(1)) return

        // Refresh the snapshot when the ad revenue differs
        if (ad.costPerMille != adInfo.getCpm()) {
            adInfo = AdSnapshot(request.format, ad)
        }
        if (CAS.settings.debugMode) {
            Log.println(
                Log.DEBUG, "CAS.AI",
                "$logTag > ${ad.sourceName}: Shown ${ad.creativeId ?: ""} "
            )
        }
    }

    override fun onUserEarnedReward(ad: MediationAd) {
        // Intended for the override
    }

    /**
     * The default sends the current adInfo to the listener and does nothing when none is set; it
     * is invoked on the main thread through safeNotifyImpression.
     */
    open fun notifyImpression() {
        impressionListener?.onAdImpression(adInfo)
    }

    companion object {

        /**
         * Unlike the click and impression helpers, this one does not catch exceptions from
         * handleFailedToShow.
         */
        private fun dispatchFailedToShow(
            handler: AdEventHandler,
            ad: MediationAd,
            error: AdError
        ) {
            handler.handleFailedToShow(ad, error)
        }

        private fun safeOnClick(handler: AdEventHandler, ad: MediationAd) {
            try {
                handler.handleClick(ad)
            } catch (any: Throwable) {
                ErrorLogger.logError(
                    any, StringBuilder("\n"),
                    StringBuilder().append(handler.logTag).append(": On Ad Clicked"),
                    Log.ERROR, "CAS.AI"
                )
            }
        }

        private fun safeNotifyImpression(handler: AdEventHandler) {
            try {
                handler.notifyImpression()
            } catch (any: Throwable) {
                ErrorLogger.logError(
                    any, StringBuilder("\n"),
                    StringBuilder().append(handler.logTag).append(": On Ad Impression"),
                    Log.ERROR, "CAS.AI"
                )
            }
        }
    }
}
