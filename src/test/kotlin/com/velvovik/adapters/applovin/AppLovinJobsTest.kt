/*
 * Runs AppLovin through the SDK the way an app does: it initializes a CAS ID, then loads and shows
 * interstitial, rewarded and app-open ads, banners in three sizes, an own ad sold through MAX line
 * items, and an invalid unit. Each case checks the app's event order and the impression's revenue,
 * source and unit. For example, a revenue of 0.003 per impression is a CPM of 3.0 divided by 1000.
 * The showScreenAd and loadScreenAd helpers carry the load, show, tap and close steps, and they
 * wait on the main looper between them.
 */
package com.velvovik.adapters.applovin

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.applovin.adview.AppLovinAdView
import com.applovin.impl.mediation.ads.MaxLineItems
import com.applovin.impl.ve
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.android.CASBannerView
import com.velvovik.adapters.applovin.core.AppLovinAdRegistry
import com.velvovik.internal.content.screen.AppOpenAdImpl
import com.velvovik.internal.content.screen.InterstitialAdImpl
import com.velvovik.internal.content.screen.RewardedAdImpl
import com.velvovik.internal.content.screen.ScreenAdBase
import com.velvovik.showWindow
import com.velvovik.initializeCas
import com.velvovik.click
import com.velvovik.waitFor
import com.velvovik.showScreenAd
import com.velvovik.loadScreenAd
import com.velvovik.BannerEvents
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class AppLovinJobsTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * Each test gets its own set-up activity, because JUnit makes a new instance per test.
     */
    private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * Loads, shows, taps the ad and closes it after watching it for the given seconds.
     */
    private fun watch(ad: ScreenAdBase, watchSeconds: Long) = showScreenAd(activity, ad) {
        ShadowLooper.idleMainLooper(watchSeconds, TimeUnit.SECONDS)
        click(activity, "ad")
    }

    @Test
    fun maxAdUnitServesInterstitialRewardedAndAppOpenAttributedToAppLovin() {
        initializeCas("com.example.applovin")
        val settings = AppLovinAdRegistry.sdkCore!!.h0()
        assertEquals(false, settings.b(ve.AUTO_INIT_MEDIATION_DEBUGGER))
        assertEquals(false, settings.b(ve.TEST_MODE_ENABLED))

        val inter = showScreenAd(activity, InterstitialAdImpl(context, "com.example.applovin"))
        // An interstitial gives no reward event between the click and the close.
        assertEquals(listOf("loaded", "shown", "clicked", "closed"), inter.events)
        assertEquals(0.003, inter.info!!.getRevenue(), 1e-9)
        // Source 5 and the MAX unit name attribute this impression to AppLovin.
        assertEquals(5, inter.info!!.getSourceId())
        assertEquals("max-inter-3000", inter.info!!.getSourceUnitId())

        val rewarded = showScreenAd(activity, RewardedAdImpl(context, "com.example.applovin"))
        // The reward arrives after the click and before the close.
        assertEquals(listOf("loaded", "shown", "clicked", "reward", "closed"), rewarded.events)
        assertEquals(0.0035, rewarded.info!!.getRevenue(), 1e-9)

        val appOpen = showScreenAd(activity, AppOpenAdImpl(context, "com.example.applovin"))
        assertEquals(listOf("loaded", "shown", "clicked", "closed"), appOpen.events)
        assertEquals(0.0015, appOpen.info!!.getRevenue(), 1e-9)
    }

    @Test
    fun zoneInterstitialAndRewardedPayTheFloorAndRewardOnlyAFullyWatchedVideo() {
        initializeCas("com.example.applovinzone")
        val inter = showScreenAd(activity, InterstitialAdImpl(context, "com.example.applovinzone"))
        assertEquals(listOf("loaded", "shown", "clicked", "closed"), inter.events)
        assertEquals(0.002, inter.info!!.getRevenue(), 1e-9)

        val rewarded = RewardedAdImpl(context, "com.example.applovinzone")
        // After 5 seconds of watching there is no reward.
        assertEquals(listOf("loaded", "shown", "clicked", "closed"), watch(rewarded, 5).events)
        // The same RewardedAdImpl is loaded again by showScreenAd; after 16 seconds it pays the
        // reward, so the threshold lies somewhere between 5 and 16 seconds.
        val watched = watch(rewarded, 16)
        assertEquals(listOf("loaded", "shown", "clicked", "reward", "closed"), watched.events)
        assertEquals(0.0025, watched.info!!.getRevenue(), 1e-9)
    }

    @Test
    fun zoneBannerInEachSize() {
        initializeCas("com.example.applovinzone")
        val banner = CASBannerView(activity)
        val events = BannerEvents()
        val presented = events.presented
        banner.adListener = events
        activity.setContentView(banner)
        showWindow(activity)
        // Each size is paired with the dimensions the zone's banner text must show.
        for ((size, shown) in listOf(AdSize.BANNER to "320x50", AdSize.LEADERBOARD to "728x90",
                AdSize.MEDIUM_RECTANGLE to "300x250")) {
            banner.size = size
            banner.loadAd()
            // Round n waits until presented holds n entries while clicks is still n - 1, so each
            // round waits for a new presentation of its own.
            waitFor { presented.size == events.clicks + 1 }
            assertEquals(1.5, presented.last().getCpm(), 1e-9)
            var view: View = banner
            // Follows first children down to the AppLovinAdView; it throws a ClassCastException if
            // it reaches a view that is not a group first.
            while (view !is AppLovinAdView) view = (view as ViewGroup).getChildAt(0)
            assertEquals("zone-banner $shown", (view.getChildAt(0) as TextView).text.toString())
            view.performClick()
            // Waits for the click to count, which brings clicks up to presented.size and sets up
            // the next round's wait condition.
            waitFor { events.clicks == presented.size }
        }
        banner.destroy()
    }

    @Test
    fun ownAdAboveTheFloorIsReplayedForTheNextLineItemAndShownThroughMaxAndBelowItLoses() {
        val bridge = "com.applovin.mediation.adapters.CASBridgeMediationAdapter"
        // The line items are registered before initialization: two on the interstitial bridge
        // unit, at 3.0 and at 1.5, and one on the rewarded unit, at 3.0.
        MaxLineItems.add("max-bridge-500", "Bridge", bridge, "3.0", 3.0)
        MaxLineItems.add("max-bridge-500", "Bridge", bridge, "1.5", 1.5)
        MaxLineItems.add("max-bridge-reward-500", "Bridge", bridge, "3.0", 3.0)
        initializeCas("com.example.applovinbridge")
        val events = showScreenAd(activity, InterstitialAdImpl(context, "com.example.applovinbridge"))
        assertEquals(listOf("loaded", "shown", "clicked", "closed"), events.events)
        // Source 0 is the own network; its revenue of 0.003 matches the 3.0 line item.
        assertEquals(0, events.info!!.getSourceId())
        assertEquals(0.003, events.info!!.getRevenue(), 1e-9)
        assertEquals("", AppLovinAdRegistry.sdkCore!!.h0().b(ve.TRACKED_AD_UNIT_ID))

        // The own rewarded ad at 2.0 stays below the only line item: AppLovin's own ad serves.
        val lost = showScreenAd(activity, RewardedAdImpl(context, "com.example.applovinbridge"))
        assertEquals(listOf("loaded", "shown", "clicked", "reward", "closed"), lost.events)
        assertEquals(5, lost.info!!.getSourceId())
        assertEquals(0.0005, lost.info!!.getRevenue(), 1e-9)
        // Nothing is left waiting in the registry after both ads.
        assertTrue(AppLovinAdRegistry.pendingAds.isEmpty())
    }

    @Test
    fun emptyMaxAdUnitIdFailsWithTheMappedError() {
        initializeCas("com.example.applovinzone")
        // This zone set-up fails the app-open load with AppLovin's invalid-unit error, mapped to
        // code 10 with its message kept.
        val events = loadScreenAd(AppOpenAdImpl(context, "com.example.applovinzone"))
        assertEquals(10, events.error!!.code)
        assertEquals("Ad Unit ID is invalid or disabled.", events.error!!.message)
    }
}
