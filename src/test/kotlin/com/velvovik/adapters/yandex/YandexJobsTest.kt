/*
 * Runs the Yandex adapter under Robolectric: an inline banner with its CPM, network and click; an
 * interstitial; an app-open ad that shows in portrait but fails after a switch to landscape; and a
 * CAS ID whose ad unit is empty. Unlike the other adapter tests, the activity is built when the
 * test class is constructed, before initializeCas runs in each test.
 */
package com.velvovik.adapters.yandex

import android.app.Activity
import android.widget.TextView
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.android.CASBannerView
import com.velvovik.internal.content.screen.AppOpenAdImpl
import com.velvovik.internal.content.screen.InterstitialAdImpl
import com.velvovik.mediation.api.MediationAdFactory
import com.velvovik.mediation.api.MediationAdLoadCallback
import com.velvovik.mediation.core.MediationAd
import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.sdk.AdFormat
import com.velvovik.showWindow
import com.velvovik.initializeCas
import com.velvovik.waitFor
import com.velvovik.showScreenAd
import com.velvovik.loadScreenAd
import com.velvovik.BannerEvents
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class YandexJobsTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * Built in the constructor, so it exists before CAS is initialized.
     */
    private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun inlineBannerReportsTheImpressionRevenue() {
        initializeCas("com.example.yandex")
        val banner = CASBannerView(activity)
        val events = BannerEvents()
        banner.adListener = events
        // An inline size of 320x100; the creative text checked below repeats these numbers.
        banner.size = AdSize(320, 100, isInline = true)
        activity.setContentView(banner)
        showWindow(activity)
        banner.loadAd()
        waitFor { events.presented.isNotEmpty() }
        assertEquals(2.5, events.presented[0].getCpm(), 1e-9)
        // The winning source's network is expected to report as Yandex.
        assertEquals("Yandex", events.presented[0].getNetwork())
        // Yandex's BannerAdView is expected as the CAS banner's direct child, and its first child
        // holds the creative text.
        val ad = banner.getChildAt(0) as com.yandex.mobile.ads.banner.BannerAdView
        assertEquals("Ad 320x100", (ad.getChildAt(0) as TextView).text.toString())
        ad.performClick()
        // One tap on the Yandex view is expected to reach the CAS listener as exactly one click.
        waitFor { events.clicks == 1 }
    }

    @Test
    fun interstitialShowsWithRevenueAndCloses() {
        initializeCas("com.example.yandex")
        val events = showScreenAd(activity, InterstitialAdImpl(context, "com.example.yandex"))
        assertEquals(listOf("loaded", "shown", "clicked", "closed"), events.events)
        assertEquals(0.003, events.info!!.getRevenue(), 1e-9)
    }

    @Test
    fun appOpenAdShowsInPortraitAndFailsInLandscape() {
        initializeCas("com.example.yandex")
        val shown = showScreenAd(activity, AppOpenAdImpl(context, "com.example.yandex"))
        assertEquals(listOf("loaded", "shown", "clicked", "closed"), shown.events)
        // 0.0015 per impression is a CPM of 1.5.
        assertEquals(0.0015, shown.info!!.getRevenue(), 1e-9)

        // In landscape the app's load fails; the loader's own answer tells why.
        RuntimeEnvironment.setQualifiers("+land")
        // The portrait show above ran first; from here on, the configuration carries the landscape
        // qualifier for the rest of this test.
        assertEquals(listOf("failed"), loadScreenAd(AppOpenAdImpl(context, "com.example.yandex")).events)
        var error: AdError? = null
        // The request names the app-open format, source and unit itself rather than taking them
        // from the CAS ID, and the callback only records a failure.
        MediationAdFactory.buildLoadRequest(AdFormat.APP_OPEN).setSourceId(15).setUnitId("R-M-1-1500", "AdUnit")
            .buildAndLoadAd(context, object : MediationAdLoadCallback {
                override fun getLogTag() = "Landscape"
                override fun onAdLoadBegin(request: MediationAdUnitRequest, loader: MediationAdLoader?) {}
                override fun onAdLoadFailure(request: MediationAdUnitRequest, e: AdError) { error = e }
                override fun onAdLoadSuccess(request: MediationAdUnitRequest, ad: MediationAd) {}
            })
        // The failure arrives through the callback, so the test polls until error is set.
        waitFor { error != null }
        assertEquals("Yandex Ads support Portrait orientation only", error!!.message)
    }

    @Test
    fun emptyAdUnitIdFailsWithTheMappedError() {
        initializeCas("com.example.yandexempty")
        val events = loadScreenAd(InterstitialAdImpl(context, "com.example.yandexempty"))
        assertEquals(10, events.error!!.code)
        assertEquals("Invalid ad unit id", events.error!!.message)
    }
}
