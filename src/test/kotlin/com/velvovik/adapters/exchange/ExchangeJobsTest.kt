/*
 * Runs the exchange adapter's banner, interstitial and rewarded jobs under Robolectric against a
 * local BidServer. Each test checks both sides of the exchange: the bid requests and win or loss
 * notices the server recorded, and the events, prices and views the app saw. Before any ad is
 * built, each test points ExchangeSettings at the server's URL, initializes CAS and builds a
 * resumed activity, through start or by hand. JUnit makes a new instance per test, so every test
 * has its own server, which stopServer closes afterwards.
 */
package com.velvovik.adapters.exchange

import android.app.Activity
import android.view.View
import bidserver.BidServer
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.android.CAS
import com.cleversolutions.ads.android.CASBannerView
import com.velvovik.internal.content.screen.InterstitialAdImpl
import com.velvovik.internal.content.screen.RewardedAdImpl
import com.velvovik.internal.content.screen.ScreenAdBase
import com.velvovik.adapters.exchange.api.rendering.ExchangeScreenView
import com.velvovik.showWindow
import com.velvovik.initializeCas
import com.velvovik.ScreenEvents
import com.velvovik.click
import com.velvovik.waitFor
import com.velvovik.loadScreenAd
import com.velvovik.BannerEvents
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit.MILLISECONDS

@RunWith(RobolectricTestRunner::class)
class ExchangeJobsTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * Tests read the JSON bid requests and the notice strings this server collected.
     */
    private val server = BidServer()
    /**
     * Set by start, or by hand in the test that starts CAS through its own callback; reading it
     * before then throws.
     */
    private lateinit var activity: Activity

    @After
    fun stopServer() = server.close()

    /**
     * The app points the exchange at its bid server and starts the CAS ID; then its activity resumes.
     */
    private fun start(casId: String) {
        ExchangeSettings.setEndpointUrl(server.url)
        initializeCas(casId)
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    private fun load(ad: ScreenAdBase): ScreenEvents {
        // With auto loading off, the ad loads only when loadScreenAd asks it to.
        ad.autoLoadEnabled = false
        return loadScreenAd(ad)
    }

    /**
     * The fixed 411 by 891 dp screen gives the same adaptive size on every run. With
     * refreshInterval 0, no timed refresh adds presentations, so presented[index] is the ad of the
     * size just set.
     */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    fun bannerBidsWinRenderInTheBannerViewAndNoticeTheServer() {
        start("com.example.exchange")
        val banner = CASBannerView(activity)
        val events = BannerEvents()
        val presented = events.presented
        banner.adListener = events
        activity.setContentView(banner)
        showWindow(activity)
        banner.refreshInterval = 0
        val sizes = listOf(AdSize.BANNER, AdSize.LEADERBOARD, AdSize.MEDIUM_RECTANGLE, AdSize.getAdaptiveBannerInScreen(context))
        for ((index, size) in sizes.withIndex()) {
            banner.size = size
            banner.loadAd()
            waitFor { presented.size == index + 1 }
            // Both units bid for the size asked; the ad of the best bid renders at its size.
            val formats = server.requests.last().getJSONArray("imp").getJSONObject(0)
                .getJSONObject("banner").getJSONArray("format")
            // The test takes the last entry of the format list as the size the banner asked for.
            val asked = formats.getJSONObject(formats.length() - 1)
            assertEquals(listOf(size.width, size.height), listOf(asked.getInt("w"), asked.getInt("h")))
            assertEquals(2.5, presented[index].getCpm(), 1e-9)
            val ad = banner.findViewWithTag<View>("ad")
            // The ad's container takes the width of findClosestSize of the requested size, not the
            // requested width.
            assertEquals(size.findClosestSize().width, (ad.parent as View).layoutParams.width)
            // One click per pass, so the count must equal index + 1.
            ad.performClick()
            assertEquals(index + 1, events.clicks)
        }
        // Four loads with two bidding units each make 8 requests. The notices may come later, so
        // they are awaited on their own.
        assertEquals(8, server.requests.size)
        // Each win pays the losing bid, and each loss tells the winning price.
        waitFor { server.notices.size == 8 }
        // With bids of 2.5 and 1.3, impression 2500 wins and pays 1.3, and impression 1300 loses
        // to a price of 2.5; this repeats once per size.
        assertEquals(4, server.notices.count { it == "win imp=2500&price=1.3" })
        assertEquals(4, server.notices.count { it == "loss imp=1300&price=2.5&reason=102" })
    }

    @Test
    fun interstitialAndRewardedBidsShowAndTheCompletedRewardedAdRewards() {
        start("com.example.exchange")
        val interstitial = InterstitialAdImpl(context, "com.example.exchange")
        val events = load(interstitial)
        interstitial.showAd(activity)
        // Clicks wait for the impression info, which comes after showAd returns.
        waitFor { events.info != null }
        click(activity, "ad")
        click(activity, "close")
        waitFor { "closed" in events.events }
        assertEquals(listOf("loaded", "shown", "clicked", "closed"), events.events)
        // 0.003 is one impression at 3.0 per thousand.
        assertEquals(0.003, events.info!!.getRevenue(), 1e-9)

        val rewarded = RewardedAdImpl(context, "com.example.exchange")
        val rewards = load(rewarded)
        rewarded.showAd(activity)
        waitFor { rewards.info != null }
        // The Close button comes once the ad has played.
        assertNull(activity.window.decorView.findViewWithTag<View>("close"))
        // Only advancing the main looper by the play time brings up the Close button and the
        // reward.
        ShadowLooper.idleMainLooper(ExchangeScreenView.PLAY_MILLIS, MILLISECONDS)
        click(activity, "close")
        waitFor { "closed" in rewards.events }
        assertEquals(listOf("loaded", "shown", "reward", "closed"), rewards.events)
        assertEquals(0.0035, rewards.info!!.getRevenue(), 1e-9)
    }

    /**
     * CAS starts from an already resumed activity and its init callback rather than initializeCas.
     * Two fresh interstitials loaded one after the other must each report only "loaded".
     */
    @Test
    fun bidWonAfterStartingFromAResumedActivityLoadsAndLaterLoadsAnswer() {
        ExchangeSettings.setEndpointUrl(server.url)
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        var ready = false
        CAS.initialize(activity, "com.example.exchange") { ready = true }
        waitFor { ready }
        repeat(2) { assertEquals(listOf("loaded"), load(InterstitialAdImpl(context, "com.example.exchange")).events) }
    }

    @Test
    fun bidInAnotherCurrencyAndAnEmptyResponseFailWithTheMappedErrors() {
        start("com.example.exchangefail")
        // Set after start but before the loads, so the interstitial's bid comes priced in euros.
        server.currency = "EUR"
        val inEuro = load(InterstitialAdImpl(context, "com.example.exchangefail"))
        // The server has no price for an empty placement id and answers no bid.
        val empty = load(RewardedAdImpl(context, "com.example.exchangefail"))
        // The bid in euros is refused with the mapper's code 0, the empty answer is no fill.
        assertEquals(listOf("failed"), inEuro.events)
        assertEquals(0, inEuro.error!!.code)
        assertEquals(listOf("failed"), empty.events)
        assertEquals(AdError.NO_FILL.code, empty.error!!.code)
        // One request per load: neither failure goes back to the server.
        assertEquals(2, server.requests.size)
    }
}
