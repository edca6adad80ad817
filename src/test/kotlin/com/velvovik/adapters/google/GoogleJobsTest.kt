/*
 * Drives the google adapter through CAS the way an app does. Each test first initializes CAS with
 * a CAS ID, then runs a banner, a screen ad, a native ad or a bare mediation request built by
 * MediationAdFactory. It checks the events, prices, identifiers and bound views that come back.
 * The activity is built once per test instance, when the field is set, and each test shares it
 * between its ads.
 */
package com.velvovik.adapters.google

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.LoadAdCallback
import com.cleversolutions.ads.android.CASBannerView
import com.velvovik.internal.content.nativead.NativeAdLoader
import com.velvovik.internal.content.screen.AppOpenAdImpl
import com.velvovik.internal.content.screen.InterstitialAdImpl
import com.velvovik.internal.content.screen.RewardedAdImpl
import com.velvovik.mediation.api.MediationAdFactory
import com.velvovik.mediation.api.MediationAdLoadCallback
import com.velvovik.mediation.api.MediationAdSignalCallback
import com.velvovik.mediation.core.MediationAd
import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.sdk.AdContentInfo
import com.velvovik.sdk.AdFormat
import com.velvovik.sdk.nativead.CASNativeView
import com.velvovik.sdk.nativead.NativeAdContent
import com.velvovik.sdk.nativead.NativeAdContentCallback
import com.velvovik.showWindow
import com.velvovik.initializeCas
import com.velvovik.waitFor
import com.velvovik.showScreenAd
import com.velvovik.loadScreenAd
import com.velvovik.BannerEvents
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class GoogleJobsTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * Built and resumed at construction, so it already exists when a test calls initializeCas.
     */
    private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * The banner must present one ad on load, a second after its 2 second refresh, and one more
     * for each new size. Once destroyed, it must present no more.
     */
    @Test
    fun bannerLoadsPresentsAndRefreshesUntilDestroyed() {
        initializeCas("com.example.google")
        val banner = CASBannerView(activity)
        val events = BannerEvents()
        val presented = events.presented
        banner.adListener = events
        activity.setContentView(banner)
        showWindow(activity)
        banner.refreshInterval = 2
        banner.loadAd()
        waitFor { presented.size == 1 }
        // The first ad's CPM of 2.5 goes with the identifier ca-app-pub-1/2500.
        assertEquals(2.5, presented[0].getCpm(), 1e-9)
        assertEquals("ca-app-pub-1/2500", presented[0].getIdentifier())

        // After the refresh interval, the next ad.
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS)
        waitFor { presented.size == 2 }

        // Each new size with loadAd adds one presentation, giving 4 loaded ads in all.
        banner.size = AdSize.MEDIUM_RECTANGLE
        banner.loadAd()
        waitFor { presented.size == 3 }
        banner.size = AdSize.getAdaptiveBannerInScreen(context)
        banner.loadAd()
        waitFor { presented.size == 4 }
        assertEquals(4, events.loaded)

        // After destroy, 5 seconds of looper time would cover two refresh intervals, yet presented
        // must stay at 4.
        banner.destroy()
        ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS)
        // The sleep gives work on other threads time to post to the main looper, and the next idle
        // runs whatever they posted.
        Thread.sleep(100)
        ShadowLooper.idleMainLooper()
        assertEquals(4, presented.size)
    }

    @Test
    fun interstitialShowsWithRevenueClickAndClose() {
        initializeCas("com.example.google")
        // showScreenAd returns the events and the impression info; 0.003 is 3.0 per thousand for
        // one impression.
        val events = showScreenAd(activity, InterstitialAdImpl(context, "com.example.google"))
        assertEquals(listOf("loaded", "shown", "clicked", "closed"), events.events)
        assertEquals(0.003, events.info!!.getRevenue(), 1e-9)
    }

    @Test
    fun rewardedAdGivesTheReward() {
        initializeCas("com.example.google")
        val events = showScreenAd(activity, RewardedAdImpl(context, "com.example.google"))
        // For the rewarded ad, "reward" comes between the click and the close.
        assertEquals(listOf("loaded", "shown", "clicked", "reward", "closed"), events.events)
        assertEquals(0.0035, events.info!!.getRevenue(), 1e-9)
    }

    @Test
    fun appOpenAdFromTheUnitAndFromTheDirectPath() {
        initializeCas("com.example.google")
        assertEquals(0.0015, showScreenAd(activity, AppOpenAdImpl(context, "com.example.google")).info!!.getRevenue(), 1e-9)

        // This second ad uses a CAS ID the test never passes to initializeCas. It loads through
        // tryLoad and a bare LoadAdCallback, whose failure branch is empty, so a failed load only
        // leaves loaded false.
        val direct = AppOpenAdImpl(context, "com.example.admanager")
        var loaded = false
        direct.loadCallback = object : LoadAdCallback {
            override fun onAdLoaded() { loaded = true }
            override fun onAdFailedToLoad(error: AdError) {}
        }
        direct.tryLoad()
        waitFor { loaded }
        assertEquals("ca-app-pub-1/1200", direct.adInfo.getIdentifier())
    }

    @Test
    fun nativeAdBindsItsAssetsInEachTemplate() {
        initializeCas("com.example.google")
        val ads = ArrayList<NativeAdContent>()
        val loader = NativeAdLoader(context, "com.example.google", object : NativeAdContentCallback {
            override fun onNativeAdLoaded(nativeAd: NativeAdContent, ad: AdContentInfo) { ads.add(nativeAd) }
            override fun onNativeAdFailedToLoad(error: AdError) {}
        })
        val parent = FrameLayout(activity)
        activity.setContentView(parent)
        for (size in listOf(AdSize(320, 40), AdSize.BANNER, AdSize.MEDIUM_RECTANGLE)) {
            loader.tryLoad()
            waitFor { ads.size == 1 }
            val view = CASNativeView(activity)
            parent.addView(view)
            view.adTemplateSize = size
            view.setNativeAd(ads.removeAt(0))
            // The headline is the unit id, and the call to action is "Open " followed by it.
            assertEquals("ca-app-pub-1/1000", view.headlineView!!.text.toString())
            assertEquals("Open ca-app-pub-1/1000", view.callToActionView!!.text.toString())
            assertNotNull(view.iconView!!.drawable)
            assertTrue(view.adChoicesView!!.getChildAt(0) is com.google.android.gms.ads.nativead.AdChoicesView)
            if (size.height >= 50) {
                assertEquals(View.VISIBLE, view.bodyView!!.visibility)
                assertTrue(view.mediaView!!.getChildAt(0) is com.google.android.gms.ads.nativead.MediaView)
            }
            if (size.height >= 250) assertEquals(View.VISIBLE, view.starRatingView!!.visibility)
        }
    }

    @Test
    fun signalsOfAFormatAndLoadOfABidMarkup() {
        initializeCas("com.example.google")
        var signal: String? = null
        MediationAdFactory.buildLoadRequest(AdFormat.INTERSTITIAL).setSourceId(0)
            .buildAndCollectSignals(object : MediationAdSignalCallback {
                override fun onSignalAdSuccess(signalData: String) { signal = signalData }
                override fun onSignalAdFailure(error: AdError) {}
            })
        waitFor { signal != null }
        // The signal names the format that was asked for.
        assertEquals("signal:INTERSTITIAL", signal)

        var loaded: MediationAd? = null
        val callback = object : MediationAdLoadCallback {
            override fun getLogTag() = "Bid"
            override fun onAdLoadBegin(request: MediationAdUnitRequest, loader: MediationAdLoader?) {}
            override fun onAdLoadFailure(request: MediationAdUnitRequest, error: AdError) {}
            override fun onAdLoadSuccess(request: MediationAdUnitRequest, ad: MediationAd) { loaded = ad }
        }
        MediationAdFactory.buildLoadRequest(AdFormat.INTERSTITIAL).setSourceId(0)
            .setUnitId("ca-app-pub-1/3000", "AdUnit").setAdMarkup("bid-markup")
            .buildAndLoadAd(context, callback)
        waitFor { loaded != null }
        assertEquals("bid-markup", loaded!!.creativeId)
    }

    @Test
    fun adManagerUnitIsReportedAsNetwork30() {
        initializeCas("com.example.admanager")
        val ad = InterstitialAdImpl(context, "com.example.admanager")
        assertEquals(listOf("loaded"), loadScreenAd(ad).events)
        assertEquals(30, ad.adInfo.getSourceId())
        assertEquals("AdManager", ad.adInfo.getNetwork())
    }

    @Test
    fun emptyAdUnitIdFailsWithTheMappedError() {
        initializeCas("com.example.admanager")
        val events = loadScreenAd(RewardedAdImpl(context, "com.example.admanager"))
        // The rewarded unit of the admanager CAS ID has an empty ad unit id, and its failure maps
        // to code 10 with the network's own message.
        assertEquals(10, events.error!!.code)
        assertEquals("Invalid ad unit ID", events.error!!.message)
    }
}
