/*
 * Loads an app-open ad for an app without app-open format settings by skipping the waterfall and
 * loading one unit straight from the adapter with ID 0. canLoad prepares the request's
 * mediationInfo and adapter, or returns false so no direct load happens. onLoadFailed and
 * onContentReady run the ScreenAdBase handling first, then report the outcome once to the optional
 * LoadAdCallback.
 */
package com.velvovik.internal.content.screen

import android.content.Context
import android.util.Log
import com.velvovik.internal.AdConfig
import com.velvovik.internal.content.AdRequestBase
import com.velvovik.internal.impl.EmptyAdapter
import com.velvovik.internal.mediation.MediationInfoImpl
import com.velvovik.internal.services.Session
import com.velvovik.mediation.MediationSettings
import com.velvovik.mediation.core.MediationAd
import com.velvovik.sdk.AdFormat
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.LoadAdCallback
import com.cleversolutions.ads.android.CAS

class AppOpenAdImpl(context: Context?, casId: String) : ScreenAdBase(context, casId, AdFormat.APP_OPEN) {
    /**
     * Notified once for the next load result and then set to null, so a later load needs it set
     * again.
     */
    var loadCallback: LoadAdCallback? = null

    /**
     * Sets up a direct load on the adapter with ID 0. This happens only for APP_OPEN with no
     * format settings in the config.
     */
    override fun canLoad(config: AdConfig): Boolean {
        val format = request.format
        if (format != AdFormat.APP_OPEN) return false
        if (config.formatSettings[format.value] != null) return false

        var unitID: String? = null
        // Test mode and the casId "demo" always use a fixed unit ID, not the configured one.
        if (Session.isTestMode() || request.casId == CAS.TEST_ID) {
            unitID = "ca-app-pub-3940256099942544/9257395921"
        } else {
            unitID = config.appOpenAdUnit
        }
        // Both the configured unit and the test-mode unit must pass the '/' check below.
        if (unitID == null) return false
        // A unit ID without '/' is rejected here, before any adapter lookup.
        if (!unitID.contains('/'))
            return false

        val adapter = Session.adapterRegistry.getAdapter(0, null)
        val directInfo = MediationInfoImpl(0, "AdMob", "Direct", 24)
        // A missing adapter is logged with the expected adapter version and makes canLoad return
        // false.
        if (adapter === EmptyAdapter) {
            Log.println(Log.ERROR, "CAS.AI", "$logTag: ${AdRequestBase.getAdapterVersionMessage(directInfo)}")
            return false
        }
        // Settings and the request's fields are changed only after the adapter check, so a canLoad
        // that returns false leaves the request as it was.
        directInfo.settings = MediationSettings().put(request.format.field + "_AdUnit", unitID)
        request.apply {
            mediationInfo = directInfo
            this.adapter = adapter
        }
        return true
    }

    override fun onLoadFailed(error: AdError) {
        // Base listeners are notified first. loadCallback is then called once and cleared.
        super.onLoadFailed(error)
        loadCallback?.onAdFailedToLoad(error)
        loadCallback = null
    }

    override fun onContentReady(ad: MediationAd) {
        // Base handling runs before the callback, in the same order as the failure path.
        super.onContentReady(ad)
        loadCallback?.onAdLoaded()
        loadCallback = null
    }
}
