/*
 * Tests the ironsource adapter's demand-only and levelplay paths as an app runs them. initialize
 * starts CAS for every given CAS ID, then builds the activity that later loads use. banner then
 * puts a listening CASBannerView into that activity. Screen ads go through loadScreenAd,
 * showScreenAd or watchScreenAd, and their events are checked afterwards. The twin CAS ID appears
 * in tests of a shared instance and of an empty instance id.
 */
package com.velvovik.adapters.ironsource

import android.app.Activity
import android.view.ViewGroup
import android.widget.TextView
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.android.CAS
import com.cleversolutions.ads.android.CASBannerView
import com.velvovik.internal.content.screen.InterstitialAdImpl
import com.velvovik.internal.content.screen.RewardedAdImpl
import com.velvovik.showWindow
import com.velvovik.initializeCas
import com.velvovik.waitFor
import com.velvovik.showScreenAd
import com.velvovik.loadScreenAd
import com.velvovik.watchScreenAd
import com.velvovik.BannerEvents
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class IronSourceJobsTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * Set only by initialize; a test must call initialize before it touches an ad.
     */
    private lateinit var activity: Activity

    /**
     * As an app starts: CAS first, then the activity, which demand-only loads need.
     */
    private fun initialize(vararg casIds: String) {
        // Every CAS ID is initialized before the activity exists, in the order given.
        for (casId in casIds) {
            initializeCas(casId)
        }
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    /**
     * Sets the listener before the view enters the window, so no event is missed.
     */
    private fun banner(events: BannerEvents): CASBannerView {
        val banner = CASBannerView(activity)
        banner.adListener = events
        activity.setContentView(banner)
        showWindow(activity)
        return banner
    }

    @Test
    fun demandOnlyInterstitialShowsAndItsInstanceTakesOneAgent() {
        initialize("com.example.ironsource.twin", "com.example.ironsource")
        val ad = InterstitialAdImpl(context, "com.example.ironsource")
        val events = loadScreenAd(ad)
        // The other CAS ID's unit names the same instance, in use until the ad closes: its agent is
        // refused, which the app gets as an internal error.
        assertEquals(listOf("failed"), loadScreenAd(InterstitialAdImpl(context, "com.example.ironsource.twin")).events)
        // watchScreenAd shows the ad that was already loaded and adds to its events.
        watchScreenAd(activity, ad, events)
        assertEquals(listOf("loaded", "shown", "clicked", "closed"), events.events)
        assertEquals(0.001, events.info!!.getRevenue(), 1e-9)
        // The source unit id is the network instance, inter1.
        assertEquals("inter1", events.info!!.getSourceUnitId())
    }

    @Test
    fun demandOnlyRewardedVideoGivesTheReward() {
        initialize("com.example.ironsource")
        val ad = RewardedAdImpl(context, "com.example.ironsource")
        val events = showScreenAd(activity, ad)
        assertEquals(listOf("loaded", "shown", "clicked", "reward", "closed"), events.events)
        assertEquals(0.002, events.info!!.getRevenue(), 1e-9)
    }

    @Test
    fun demandOnlyBannerPaysWhenShownAndIsReplacedAfterItsImpression() {
        initialize("com.example.ironsource")
        val events = BannerEvents()
        val presented = events.presented
        val banner = banner(events)
        banner.refreshInterval = 2
        banner.loadAd()
        waitFor { presented.size == 1 }
        // A CPM of 1.5 for the first ad.
        assertEquals(1.5, presented[0].getCpm(), 1e-9)
        val first = banner.getChildAt(0) as com.ironsource.mediationsdk.demandOnly.ISDemandOnlyBannerLayout

        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        waitFor { presented.size == 2 }
        assertTrue(first.isDestroyed)
        assertEquals("banner1", presented[1].getIdentifier())
    }

    @Test
    fun levelPlayInterstitialAndRewardedArePricedFromTheirOwnImpressions() {
        initialize("com.example.levelplay")
        val interstitial = InterstitialAdImpl(context, "com.example.levelplay")
        val rewarded = RewardedAdImpl(context, "com.example.levelplay")
        val interstitialEvents = loadScreenAd(interstitial)
        // The rewarded ad keeps listening to impressions after its show, and takes only its own.
        val rewardedEvents = showScreenAd(activity, rewarded)
        watchScreenAd(activity, interstitial, interstitialEvents)
        assertEquals(listOf("loaded", "shown", "clicked", "reward", "closed"), rewardedEvents.events)
        assertEquals(listOf("loaded", "shown", "clicked", "closed"), interstitialEvents.events)
        // Pairs each ad's events with the source unit id it must report.
        for ((events, adUnit) in listOf(rewardedEvents to "rewarded_video", interstitialEvents to "interstitial")) {
            assertEquals(0.0025, events.info!!.getRevenue(), 1e-9)
            assertEquals(1, events.info!!.getRevenuePrecision())
            assertEquals(adUnit, events.info!!.getSourceUnitId())
        }
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    fun levelPlayBannerShowsTheAdOfItsRefreshInFixedAndAdaptiveSize() {
        initialize("com.example.levelplay")
        val events = BannerEvents()
        val presented = events.presented
        val banner = banner(events)
        banner.refreshInterval = 0
        banner.loadAd()
        waitFor { presented.size == 1 }
        assertEquals(2.5, presented[0].getCpm(), 1e-9)
        // Reads the text of the TextView two levels down in the banner, where the rendered ad says
        // its size.
        val content = { ((banner.getChildAt(0) as ViewGroup).getChildAt(0) as TextView).text.toString() }
        val first = content()
        assertTrue(first.endsWith(" 320x50"))

        // LevelPlay loads the banner's next ad itself, into the same view.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS)
        waitFor { content() != first }
        assertTrue(content().endsWith(" 320x50"))

        val adaptive = AdSize.getAdaptiveBannerInScreen(context)
        banner.size = adaptive
        banner.loadAd()
        waitFor { presented.size == 2 }
        assertTrue(content().endsWith(" ${adaptive.width}x${adaptive.height}"))
    }

    @Test
    fun emptyInstanceIdFailsWithTheMappedError() {
        initialize("com.example.ironsource.twin")
        val events = loadScreenAd(RewardedAdImpl(context, "com.example.ironsource.twin"))
        assertEquals(10, events.error!!.code)
        assertEquals("Missing instance id", events.error!!.message)
    }
}
