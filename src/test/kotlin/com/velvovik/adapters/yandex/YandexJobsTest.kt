package com.velvovik.adapters.yandex

import android.app.Activity
import android.widget.TextView
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.AdStatusHandler
import com.cleversolutions.ads.AdViewListener
import com.cleversolutions.ads.android.CASBannerView
import com.velvovik.internal.content.screen.AppOpenAd2
import com.velvovik.internal.content.screen.InterstitialAdImpl
import com.velvovik.internal.content.screen.ScreenAdBase
import com.velvovik.mediation.api.MediationAdFactory
import com.velvovik.mediation.api.MediationAdLoadCallback
import com.velvovik.mediation.core.MediationAd
import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.sdk.AdFormat
import com.velvovik.showWindow
import com.velvovik.ScreenEvents
import com.velvovik.initializeCas
import com.velvovik.click
import com.velvovik.waitFor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class YandexJobsTest {
    private val context = RuntimeEnvironment.getApplication()
    private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    private fun showScreenAd(ad: ScreenAdBase): ScreenEvents {
        val events = ScreenEvents()
        ad.contentCallback = events
        ad.impressionListener = com.velvovik.sdk.OnAdImpressionListener { events.info = it }
        ad.tryLoad()
        waitFor { "loaded" in events.events }
        ad.showAd(activity)
        waitFor { "shown" in events.events && events.info != null }
        click(activity, "ad")
        click(activity, "close")
        waitFor { "closed" in events.events }
        assertEquals(listOf("loaded", "shown", "clicked", "closed"), events.events)
        return events
    }

    @Test
    fun inlineBannerReportsTheImpressionRevenue() {
        initializeCas("com.example.yandex")
        val banner = CASBannerView(activity)
        var presented: AdStatusHandler? = null
        var clicked = false
        banner.adListener = object : AdViewListener {
            override fun onAdViewLoaded(view: CASBannerView) {}
            override fun onAdViewFailed(view: CASBannerView, error: AdError) {}
            override fun onAdViewClicked(view: CASBannerView) { clicked = true }
            override fun onAdViewPresented(view: CASBannerView, info: AdStatusHandler) { presented = info }
        }
        banner.size = AdSize(320, 100, isInline = true)
        activity.setContentView(banner)
        showWindow(activity)
        banner.loadAd()
        waitFor { presented != null }
        assertEquals(2.5, presented!!.getCpm(), 1e-9)
        assertEquals("Yandex", presented!!.getNetwork())
        val ad = banner.getChildAt(0) as com.yandex.mobile.ads.banner.BannerAdView
        assertEquals("Ad 320x100", (ad.getChildAt(0) as TextView).text.toString())
        ad.performClick()
        waitFor { clicked }
    }

    @Test
    fun interstitialShowsWithRevenueAndCloses() {
        initializeCas("com.example.yandex")
        val events = showScreenAd(InterstitialAdImpl(context, "com.example.yandex"))
        assertEquals(0.003, events.info!!.getRevenue(), 1e-9)
    }

    @Test
    fun appOpenAdShowsInPortraitAndFailsInLandscape() {
        initializeCas("com.example.yandex")
        assertEquals(0.0015, showScreenAd(AppOpenAd2(context, "com.example.yandex")).info!!.getRevenue(), 1e-9)

        // In landscape the app's load fails; the loader's own answer tells why.
        RuntimeEnvironment.setQualifiers("+land")
        val events = ScreenEvents()
        val ad = AppOpenAd2(context, "com.example.yandex")
        ad.contentCallback = events
        ad.tryLoad()
        waitFor { "failed" in events.events }
        var error: AdError? = null
        MediationAdFactory.buildLoadRequest(AdFormat.APP_OPEN).setSourceId(15).setUnitId("R-M-1-1500", "AdUnit")
            .buildAndLoadAd(context, object : MediationAdLoadCallback {
                override fun getLogTag() = "Landscape"
                override fun onAdLoadBegin(request: MediationAdUnitRequest, loader: MediationAdLoader?) {}
                override fun onAdLoadFailure(request: MediationAdUnitRequest, e: AdError) { error = e }
                override fun onAdLoadSuccess(request: MediationAdUnitRequest, ad: MediationAd) {}
            })
        waitFor { error != null }
        assertEquals("Yandex Ads support Portrait orientation only", error!!.message)
    }

    @Test
    fun emptyAdUnitIdFailsWithTheMappedError() {
        initializeCas("com.example.yandexempty")
        val events = ScreenEvents()
        val ad = InterstitialAdImpl(context, "com.example.yandexempty")
        ad.contentCallback = events
        ad.tryLoad()
        waitFor { events.error != null }
        assertEquals(10, events.error!!.code)
        assertEquals("Invalid ad unit id", events.error!!.message)
    }
}
