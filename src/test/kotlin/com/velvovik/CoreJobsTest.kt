/*
 * Checks the core's load paths end to end under Robolectric: initialization, interstitial, banner,
 * app-open and native loads, and signal collection. Most loads use one cas id and are expected to
 * end in NO_FILL. Each asynchronous test polls with waitFor until its callback has stored a
 * result.
 */
package com.velvovik

import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.InitialConfiguration
import com.cleversolutions.ads.android.CAS
import com.cleversolutions.ads.LoadAdCallback
import com.cleversolutions.ads.android.CASBannerView
import com.velvovik.internal.content.nativead.NativeAdLoader
import com.velvovik.internal.content.screen.AppOpenAdImpl
import com.velvovik.internal.content.screen.InterstitialAdImpl
import com.velvovik.sdk.AdContentInfo
import com.velvovik.sdk.nativead.NativeAdContent
import com.velvovik.sdk.nativead.NativeAdContentCallback
import com.velvovik.mediation.api.MediationAdFactory
import com.velvovik.mediation.api.MediationAdSignalCallback
import com.velvovik.sdk.AdFormat
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CoreJobsTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * The error is forced with !!, so a load that succeeds fails the test with a
     * NullPointerException.
     */
    private fun loadInterstitial(casId: String): AdError = loadScreenAd(InterstitialAdImpl(context, casId)).error!!

    @Test
    fun initializeCallsTheListenerWithTheManager() {
        var config: InitialConfiguration? = null
        // The listener must receive the same manager that initialize returns and that CAS.manager
        // then holds.
        val manager = CAS.initialize(context, "com.example.nofill") { config = it }
        waitFor { config != null }
        assertEquals("com.example.nofill", config!!.casId)
        assertSame(manager, config!!.manager)
        assertSame(manager, CAS.manager)
    }

    @Test
    fun loadWithEmptyCasIdFailsWithConfigurationError() {
        // An empty cas id must fail with code 10, not with NO_FILL.
        assertEquals(10, loadInterstitial("").code)
    }

    @Test
    fun loadFromNetworksWithoutAdaptersFailsWithNoFill() {
        assertEquals(AdError.NO_FILL.code, loadInterstitial("com.example.nofill").code)
    }

    @Test
    fun collectSignalsOfNetworkWithoutAdapterFails() {
        var failure: AdError? = null
        // No waitFor follows, so the failure callback must run before buildAndCollectSignals
        // returns.
        MediationAdFactory.buildLoadRequest(AdFormat.BANNER).setSourceId(3)
            .buildAndCollectSignals(object : MediationAdSignalCallback {
                override fun onSignalAdSuccess(signalData: String) {}

                override fun onSignalAdFailure(error: AdError) {
                    failure = error
                }
            })
        assertEquals(0, failure?.code)
    }

    @Test
    fun bannerWithoutCasIdLoadsForTheInitializedOne() {
        // The banner is created without a cas id, so its load uses the one initialized here.
        CAS.initialize(context, "com.example.nofill") {}
        val events = BannerEvents()
        val banner = CASBannerView(context)
        banner.adListener = events
        banner.loadAd()
        waitFor { events.failures.isNotEmpty() }
        assertEquals(AdError.NO_FILL.code, events.failures.first().code)
    }

    @Test
    fun appOpenWithoutDirectUnitLoadsThroughMediation() {
        var failure: AdError? = null
        val ad = AppOpenAdImpl(context, "com.example.nofill")
        // The failure is caught through loadCallback, because no content callback is set.
        ad.loadCallback = object : LoadAdCallback {
            override fun onAdLoaded() {}
            override fun onAdFailedToLoad(error: AdError) {
                failure = error
            }
        }
        ad.tryLoad()
        waitFor { failure != null }
        assertEquals(AdError.NO_FILL.code, failure!!.code)
    }

    @Test
    fun nativeLoaderReportsFailureToTheApp() {
        var failure: AdError? = null
        // Load failures reach onNativeAdFailedToLoad of the callback given to the constructor.
        val loader = NativeAdLoader(context, "com.example.nofill", object : NativeAdContentCallback {
            override fun onNativeAdLoaded(nativeAd: NativeAdContent, ad: AdContentInfo) {}
            override fun onNativeAdFailedToLoad(error: AdError) {
                failure = error
            }
        })
        loader.tryLoad()
        waitFor { failure != null }
        assertEquals(AdError.NO_FILL.code, failure!!.code)
    }
}
