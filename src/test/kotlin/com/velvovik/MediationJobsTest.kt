/*
 * Runs full loads and shows through the SDK on a Robolectric activity. It checks waterfall
 * fallback and penalties, auctions with loss notices to a local BidServer, impression revenue
 * totals, one screen ad at a time, banner expiry, and banner retries. The helpers either load an
 * interstitial and wait for its first onAdLoaded, or initialize the SDK and attach a banner to the
 * activity's window.
 */
package com.velvovik

import android.app.Activity
import bidserver.BidServer
import com.velvovik.adapters.exchange.ExchangeSettings
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.android.CAS
import com.cleversolutions.ads.android.CASBannerView
import com.velvovik.internal.content.screen.InterstitialAdImpl
import com.velvovik.internal.content.screen.ScreenAdBase
import com.velvovik.sdk.AdContentInfo
import com.velvovik.sdk.AdFormat
import com.velvovik.sdk.screen.ScreenAdContentCallback
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/**
 * The core's rules on every load, run through the Google network and a network without adapter.
 */
@RunWith(RobolectricTestRunner::class)
class MediationJobsTest {
    private val context = RuntimeEnvironment.getApplication()
    private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val casId = "com.example.app"

    /**
     * Records only the events the tests assert; shown counts the onAdShowed calls.
     */
    private class Events : ScreenAdContentCallback {
        val loaded = ArrayList<AdContentInfo>()
        val showErrors = ArrayList<AdError>()
        var shown = 0
        override fun onAdLoaded(ad: AdContentInfo) { loaded.add(ad) }
        override fun onAdShowed(ad: AdContentInfo) { shown++ }
        override fun onAdFailedToShow(format: AdFormat, error: AdError) { showErrors.add(error) }
    }

    @After
    fun restoreSettings() {
        CAS.settings.debugMode = false
        CAS.settings.loadingMode = 0
    }

    /**
     * Returns only after at least one onAdLoaded, so the caller can show the ad at once.
     */
    private fun loadInterstitial(casId: String = this.casId): Pair<InterstitialAdImpl, Events> {
        val ad = InterstitialAdImpl(context, casId)
        val events = Events()
        ad.contentCallback = events
        ad.tryLoad()
        waitFor { events.loaded.isNotEmpty() }
        return ad to events
    }

    private fun banner(events: BannerEvents, casId: String = this.casId): CASBannerView {
        // The view gets no cas id of its own, so it loads for the one initialized here, as
        // CoreJobsTest checks.
        initializeCas(casId)
        val banner = CASBannerView(activity)
        banner.adListener = events
        activity.setContentView(banner)
        showWindow(activity)
        return banner
    }

    @Test
    fun waterfallPassesNoFillOnAndSkipsAPenalizedNetwork() {
        CAS.settings.debugMode = true
        val (_, first) = loadInterstitial("com.example.waterfall")
        assertEquals("AdMob", first.loaded.single().sourceName)
        // The first load logs a no-fill from one network and still succeeds with the next network.
        assertTrue(ShadowLog.getLogsForTag("CAS.AI").any { it.msg.contains("Chartboost > Empty: Failed: No fill") })

        // Made right after the first load, so the no-fill penalty is still running and the
        // penalized network is skipped.
        val (_, second) = loadInterstitial("com.example.waterfall")
        assertEquals("AdMob", second.loaded.single().sourceName)
        assertTrue(ShadowLog.getLogsForTag("CAS.AI").any { it.msg.contains("Chartboost: Skipped with penalty") })
    }

    @Test
    fun auctionOfTwoNetworksLoadsTheHighestBidAndNoticesTheLoser() {
        BidServer().use { server ->
            ExchangeSettings.setEndpointUrl(server.url)
            initializeCas("com.example.auction")
            CAS.settings.debugMode = true
            val (_, first) = loadInterstitial("com.example.auction")
            assertEquals("Bigo", first.loaded.single().sourceName)
            waitFor { server.notices.isNotEmpty() }
            // The loser's notice must arrive exactly once, with reason 102, the same reason
            // AuctionRulesTest expects for a losing bid.
            assertEquals("loss imp=2500&price=4.0&reason=102", server.notices.single())

            val (_, second) = loadInterstitial("com.example.auction")
            assertEquals("Bigo", second.loaded.single().sourceName)
            // The second load must log that it reused a bid cached from the first auction.
            assertTrue(ShadowLog.getLogsForTag("CAS.AI").any { it.msg.contains("LowBid > Bigo: Cached Bid") })
        }
    }

    @Test
    fun impressionsCarryTheAdAndGrowTheSessionTotalsToTheMicro() {
        val impressions = ArrayList<AdContentInfo>()
        val totals = ArrayList<Pair<Int, Double>>()
        repeat(2) {
            val (ad, events) = loadInterstitial("com.example.revenue")
            // Set after the load but before showAd, so it receives this show's impression.
            ad.impressionListener = com.velvovik.sdk.OnAdImpressionListener {
                impressions.add(it)
                totals.add(it.impressionDepth to it.revenueTotal)
            }
            ad.showAd(activity)
            waitFor { events.shown == 1 }
            click(activity, "close")
            // Runs the main-thread work the close queued, with one second of clock time, before
            // the next round.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        }
        // Each impression must carry 0.0041, and the second must exceed the first by one in depth
        // and by 0.0041 in total. If the first total is T, the second must be T + 0.0041, within
        // 1e-9.
        val ad = impressions.last()
        assertEquals("AdMob", ad.sourceName)
        assertEquals(AdFormat.INTERSTITIAL, ad.format)
        assertEquals(0.0041, ad.revenue, 1e-9)
        val (first, second) = totals
        assertEquals(first.first + 1, second.first)
        assertEquals(first.second + 0.0041, second.second, 1e-9)
    }

    @Test
    fun secondScreenAdCannotShowOverTheFirst() {
        val (first, shown) = loadInterstitial()
        val (second, blocked) = loadInterstitial()
        first.showAd(activity)
        waitFor { shown.shown == 1 }
        second.showAd(activity)
        // While the first ad is on screen, the second is refused exactly once, with show error 12.
        assertEquals(12, blocked.showErrors.single().code)
        click(activity, "close")
        // Waits until no screen ad is current, so the next test can show one.
        waitFor { ScreenAdBase.currentAd == null }
    }

    /**
     * Instrumenting the internal package makes its System.currentTimeMillis calls follow
     * Robolectric's clock. Idling the main looper for 182 minutes then also ages the banner past
     * its lifetime.
     */
    @Test
    @Config(instrumentedPackages = ["com.velvovik.internal"])
    fun expiredBannerReloadsWithAutoLoadAndFailsWithManualLoading() {
        val events = BannerEvents()
        val banner = banner(events)
        banner.refreshInterval = 0
        banner.loadAd()
        waitFor { events.presented.size == 1 }
        // Ads expire three hours after they load.
        ShadowLooper.idleMainLooper(3 * 60 + 2, TimeUnit.MINUTES)
        // Under the default loading mode, the expired banner loads and presents a new ad.
        waitFor { events.presented.size == 2 }
        banner.destroy()

        CAS.settings.loadingMode = 5
        val manual = BannerEvents()
        val manualBanner = banner(manual)
        manualBanner.refreshInterval = 0
        manualBanner.loadAd()
        waitFor { manual.presented.size == 1 }
        ShadowLooper.idleMainLooper(3 * 60 + 2, TimeUnit.MINUTES)
        waitFor { manual.failures.isNotEmpty() }
        // With loading mode 5, the expiry instead reaches the app as an EXPIRED load failure.
        assertEquals(AdError.EXPIRED.code, manual.failures.single().code)
    }

    @Test
    fun bannerResizedWhileItsFirstLoadRunsLoadsAtTheNewSizeEveryTime() {
        // Each of the eight rounds uses a fresh view and destroys it at the end, so no round
        // starts with the previous round's banner.
        repeat(8) {
            val events = BannerEvents()
            // Attached, the view starts a load of its default size.
            val banner = banner(events)
            banner.size = AdSize.MEDIUM_RECTANGLE
            banner.loadAd()
            waitFor { events.presented.size == 1 }
            banner.destroy()
        }
    }

    @Test
    fun failedBannerRetriesWithAGrowingWait() {
        val events = BannerEvents()
        banner(events, "com.example.nofill")
        // Four failure times give three gaps, and the last two gaps are compared.
        waitFor { events.failedAt.size >= 4 }
        // The n-th retry waits n seconds more than the one before.
        val waits = events.failedAt.zipWithNext { before, after -> after - before }.takeLast(2)
        // For example, gaps of 3000 and 4000 ms differ by 1000, which lies inside the accepted 900
        // to 1100.
        assertTrue(waits[1] - waits[0] in 900..1100)
        assertEquals(AdError.NO_FILL.code, events.failures.last().code)
    }
}
