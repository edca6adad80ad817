/*
 * Tests the mediation rules on a unit built from JSON. They cover how request parameters and unit
 * settings are found, how setting keys follow format bits and banner size, how long a failed
 * network waits before its next load, and how an impression's source and revenue are derived.
 */
package com.velvovik

import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.AdSize
import com.velvovik.internal.content.AdRenderError
import com.velvovik.internal.content.AdSnapshot
import com.velvovik.internal.content.screen.ScreenAdRequest
import com.velvovik.internal.mediation.MediationInfoImpl
import com.velvovik.internal.mediation.NetworkAdUnit
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.sdk.base.CASHandler
import com.velvovik.sdk.AdFormat
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class MediationRulesTest {
    private val unit = MediationInfoImpl(
        JSONObject().put("net", "InMobi").put("settings", JSONObject().put("Inter_Id", "from-unit"))
    )

    @Test
    fun unitSettingsWinOverRequestParametersWhateverTheCase() {
        val request = ScreenAdRequest(AdFormat.INTERSTITIAL, "app")
        request.setParameter("INTER_ID", "from-request")
        request.setParameter("count", "12.9")
        // Before a unit is attached, the request's own parameter is found whatever the key's case.
        assertEquals("from-request", request.getParameter("inter_id"))
        request.mediationInfo = unit
        // Once the unit is attached, its setting wins over the request's parameter.
        assertEquals("from-unit", request.getParameter("inter_id"))
        assertEquals("from-unit", request.getUnitId("id", true, false))
        // The text 12.9 is read as the long 12, so the fraction is dropped.
        assertEquals(12L, request.getParameter("count", 0L))
        assertEquals(10, unit.sourceId)
    }

    @Test
    fun settingKeysFollowFormatAndBannerSize() {
        // Size adds a suffix only with both flags true, and a size with no suffix, such as 320x32,
        // gives null.
        assertEquals("banner_idMREC", unit.key("id", 1, AdSize.MEDIUM_RECTANGLE, true, true))
        assertEquals("banner_idLEAD", unit.key("id", 1, AdSize.LEADERBOARD, true, true))
        assertEquals("banner_id", unit.key("id", 1, AdSize.MEDIUM_RECTANGLE, false, false))
        assertNull(unit.key("id", 1, AdSize(320, 32), true, true))
        // Type 9 is banner bit 1 plus native bit 8, and 64 is the app-open bit. Each maps to its
        // AdFormat field.
        assertEquals("banner_native_id", unit.key("id", 9, null, false, false))
        assertEquals("appopen_id", unit.key("id", 64, null, false, false))
        assertEquals("from-unit", unit.getId("id", 1, 0))
    }

    @Test
    fun failedNetworkWaitsByErrorCode() {
        val network = NetworkAdUnit(unit, ScreenAdRequest(AdFormat.INTERSTITIAL, "app"))
        fun waitAfter(error: AdError): Long {
            // Measures how far applyErrorPenalty moved the request's start time beyond now.
            network.applyErrorPenalty(error)
            return network.request.startTime - System.currentTimeMillis()
        }
        // NOT_READY leaves the start time in the past. Timeout, connection and render errors wait
        // about 600, 10 and 360 seconds.
        assertTrue(waitAfter(AdError.NOT_READY) < 0)
        assertTrue(waitAfter(AdError.TIMEOUT) in 599_000..600_000)
        assertTrue(waitAfter(AdError.NO_CONNECTION) in 9_000..10_000)
        assertTrue(waitAfter(AdRenderError("render", Error())) in 359_000..360_000)
        // A repeated no-fill grows the wait from about 13 to about 17 seconds, after which the
        // unit skips loads.
        assertTrue(waitAfter(AdError.NO_FILL) in 13_000..13_333)
        assertTrue(waitAfter(AdError.NO_FILL) in 17_000..17_777)
        assertTrue(network.shouldSkipLoad())
        // A null error resets retryDelay to 10,000 ms.
        network.applyErrorPenalty(null)
        assertEquals(10_000, network.retryDelay)
    }

    @Test
    fun failureWithTheTimeoutCodeStopsTheLoadTimeout() {
        val failures = ArrayList<AdError>()
        val network = object : NetworkAdUnit(unit, ScreenAdRequest(AdFormat.INTERSTITIAL, "app")) {
            override fun onAdLoadFailure(request: MediationAdUnitRequest, error: AdError) {
                failures.add(error)
                super.onAdLoadFailure(request, error)
            }
        }
        // Routes the request's callbacks to this unit, so the overridden onAdLoadFailure sees
        // them.
        network.request.callbackHolder.ref = WeakReference(network)
        network.status = 10
        network.onAdLoadBegin(network.request, null)
        network.onAdLoadFailure(network.request, AdError.TIMEOUT)
        var waited = false
        // The marker runs 10,001 ms later on the worker thread, and the clock is idled 11 s. A
        // failure from the load's own timeout in that span would make the count 2.
        CASHandler.post(10_001) { waited = true }
        ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS)
        waitFor { waited }
        assertEquals(1, failures.size)
    }

    @Test
    fun impressionOfAdManagerUnitCountsAsAdManager() {
        val ad = object : MediationAdBase(0, "/6499/example/banner") {}
        // 1.23456 / 1000 = 0.00123456 is expected as 0.001235, six decimal places.
        ad.costPerMille = 1.23456
        ad.revenuePrecision = 1
        val info = AdSnapshot(AdFormat.BANNER, ad)
        // For this slash-separated unit id, the snapshot reports source 30, although the ad was
        // built with source 0.
        assertEquals(30, info.getSourceId())
        assertEquals("AdManager", info.getNetwork())
        assertEquals(0.001235, info.getRevenue(), 1e-9)
        // With precision 0, the reported revenue is 0.
        ad.revenuePrecision = 0
        assertEquals(0.0, AdSnapshot(AdFormat.BANNER, ad).getRevenue(), 0.0)
    }
}
