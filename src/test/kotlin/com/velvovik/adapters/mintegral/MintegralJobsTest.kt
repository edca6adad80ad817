/*
 * Tests the mintegral adapter's rewarded and native ads: waterfall units, header bids that win
 * with a token, and an empty unit id. Each test initializes CAS for its CAS ID first. rewarded
 * builds a rewarded ad with auto loading off and hooks up its listeners. loadAndWatch loads it,
 * starts the player activity the SDK asked for, and plays it to the close. Bid tests also read
 * AdServer.notices, the win and loss notices the bids produced.
 */
package com.velvovik.adapters.mintegral

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import com.cleversolutions.ads.AdSize
import com.mbridge.msdk.AdServer
import com.velvovik.internal.content.screen.RewardedAdImpl
import com.velvovik.sdk.nativead.CASNativeView
import com.velvovik.showWindow
import com.velvovik.initializeCas
import com.velvovik.loadNativeAd
import com.velvovik.ScreenEvents
import com.velvovik.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit.SECONDS

@RunWith(RobolectricTestRunner::class)
class MintegralJobsTest {
    private val context = RuntimeEnvironment.getApplication()
    private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    private fun rewarded(casId: String): Pair<RewardedAdImpl, ScreenEvents> {
        // CAS for this ID is initialized before the ad is built, so the ad loads under that ID.
        initializeCas(casId)
        val ad = RewardedAdImpl(context, casId)
        // The app loads each ad itself.
        ad.autoLoadEnabled = false
        val events = ScreenEvents()
        ad.contentCallback = events
        // The impression listener stores the info that tests read the revenue and creative from.
        ad.impressionListener = com.velvovik.sdk.OnAdImpressionListener { events.info = it }
        return ad to events
    }

    /**
     * The SDK plays the video in its own activity, which Robolectric leaves to the test to start;
     * the video plays to its end, then it is tapped and closed.
     */
    private fun loadAndWatch(ad: RewardedAdImpl, events: ScreenEvents) {
        ad.tryLoad()
        waitFor { "loaded" in events.events }
        ad.showAd(activity)
        // The Intent that showAd started names the player's class. That class is built with this
        // Intent, so the player gets its extras.
        val started = shadowOf(context).nextStartedActivity
        val player = Robolectric.buildActivity(Class.forName(started.component!!.className)
            .asSubclass(Activity::class.java), started).setup().get()
        // The video's time is advanced only once the impression has arrived.
        waitFor { events.info != null }
        ShadowLooper.idleMainLooper(5, SECONDS)
        player.window.decorView.findViewWithTag<View>("ad").performClick()
        player.window.decorView.findViewWithTag<View>("close").performClick()
        waitFor { "closed" in events.events }
        assertEquals(listOf("loaded", "shown", "clicked", "reward", "closed"), events.events)
    }

    @Test
    // The five minutes that a bid keeps run on Robolectric's clock, as the looper's do.
    @Config(instrumentedPackages = ["com.velvovik.internal.bidding"])
    fun headerBidWinsLoadsWithItsTokenAndNoticesReachTheBidManager() {
        val (ad, events) = rewarded("com.example.mintegralbid")
        loadAndWatch(ad, events)
        // The bid of unit 2500 beat the one of 1300; its price is exact, its creative came with the token.
        assertEquals(0.0025, events.info!!.getRevenue(), 1e-9)
        assertEquals(1, events.info!!.getRevenuePrecision())
        assertTrue(events.info!!.getCreativeId()!!.startsWith("creative-2500-"))
        assertEquals(listOf("win 2500 2.5"), AdServer.notices)

        // The losing bid stays cached for five minutes; past them the next auction gives it up.
        ShadowLooper.idleMainLooper(301, SECONDS)
        // Clearing the events makes the wait below see only the new load's "loaded".
        events.events.clear()
        ad.tryLoad()
        waitFor { "loaded" in events.events }
        assertEquals(listOf("win 2500 2.5", "loss 1300 price not highest", "win 2500 2.5"), AdServer.notices)
    }

    @Test
    fun rewardedVideoFromTheWaterfall() {
        val (ad, events) = rewarded("com.example.mintegral")
        loadAndWatch(ad, events)
        // The unit's floor of $1.8 per thousand.
        assertEquals(0.0018, events.info!!.getRevenue(), 1e-9)
        assertEquals("creative-1800", events.info!!.getCreativeId())
    }

    @Test
    fun nativeAdWithItsMediaViewAndAdChoices() {
        initializeCas("com.example.mintegral")
        val native = loadNativeAd("com.example.mintegral")

        val parent = FrameLayout(activity)
        activity.setContentView(parent)
        showWindow(activity)
        val view = CASNativeView(activity)
        parent.addView(view)
        view.adTemplateSize = AdSize.MEDIUM_RECTANGLE
        view.setNativeAd(native.ad)
        assertEquals("1200", view.headlineView!!.text.toString())
        assertEquals("Install 1200", view.callToActionView!!.text.toString())
        // The expected review count comes from the headline's hash, taken with floorMod so that it
        // falls between 0 and 999 even for a negative hash.
        assertEquals(Math.floorMod("1200".hashCode(), 1000).toString(), view.reviewCountView!!.text.toString())
        assertTrue(view.mediaView!!.getChildAt(0) is com.mbridge.msdk.nativex.view.MBMediaView)
        assertTrue(view.adChoicesView!!.getChildAt(0) is com.mbridge.msdk.widget.MBAdChoice)

        waitFor { native.impression != null }
        assertEquals(0.0012, native.impression!!.getRevenue(), 1e-9)
        view.mediaView!!.getChildAt(0).performClick()
        view.performClick()
        waitFor { native.clicks == 2 }
    }

    @Test
    fun nativeHeaderBidWinsLoadsWithItsTokenAndShows() {
        initializeCas("com.example.mintegralbid")
        val native = loadNativeAd("com.example.mintegralbid")
        // The win notice is sent at load, before the ad is shown.
        assertTrue("win 2700 2.7" in AdServer.notices)

        activity.setContentView(CASNativeView(activity).apply {
            adTemplateSize = AdSize.MEDIUM_RECTANGLE
            setNativeAd(native.ad)
        })
        showWindow(activity)
        waitFor { native.impression != null }
        // The bid's exact price.
        assertEquals(0.0027, native.impression!!.getRevenue(), 1e-9)
        assertEquals(1, native.impression!!.getRevenuePrecision())
    }

    @Test
    fun emptyUnitIdFailsWithTheMappedError() {
        // A CAS ID whose unit id is empty; the failure maps to code 10 with the network's message.
        val (ad, events) = rewarded("com.example.mintegralempty")
        ad.tryLoad()
        // Only an error ends the wait, since a failed load adds no "loaded".
        waitFor { events.error != null }
        assertEquals(10, events.error!!.code)
        assertEquals("Can not find the unitID in dashboard", events.error!!.message)
    }
}
