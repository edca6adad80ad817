/*
 * Runs the pangle adapter's jobs: screen ads, banners of fixed size, a native ad won in the banner
 * slot, a native ad on its own, app open ads and client-side bidding. Each test first initializes
 * CAS with a CAS ID. The pangle ID serves the waterfall, the bid ID serves bids, and the empty ID
 * serves the failing slot. Banner puts a listening CASBannerView into the activity. Bid outcomes
 * are read back from Robolectric's log under the tag PAGSdk.
 */
package com.velvovik.adapters.pangle

import android.app.Activity
import android.widget.TextView
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.android.CASBannerView
import com.velvovik.internal.content.screen.AppOpenAdImpl
import com.velvovik.internal.content.screen.InterstitialAdImpl
import com.velvovik.internal.content.screen.RewardedAdImpl
import com.velvovik.sdk.nativead.CASNativeView
import com.velvovik.showWindow
import com.velvovik.initializeCas
import com.velvovik.loadNativeAd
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
import org.robolectric.shadows.ShadowLog

/**
 * The jobs of the Pangle adapter, run as an app runs them. The stand-in's slot ids end in the
 * micros their ads pay per impression, which is their price.
 */
@RunWith(RobolectricTestRunner::class)
class PangleJobsTest {
    private val context = RuntimeEnvironment.getApplication()
    private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * A banner view in the activity, with what its listener got.
     */
    private class Banner(activity: Activity) : BannerEvents() {
        // The view listens to its own Banner, so presented and clicks fill as it works.
        val view = CASBannerView(activity)

        // The listener is set before the view is added and shown, so no event is missed.
        init {
            view.adListener = this
            activity.setContentView(view)
            showWindow(activity)
        }
    }

    @Test
    fun interstitialAndRewardedAdsShow() {
        initializeCas("com.example.pangle")
        val interstitial = showScreenAd(activity, InterstitialAdImpl(context, "com.example.pangle"))
        assertEquals(listOf("loaded", "shown", "clicked", "closed"), interstitial.events)
        // An agent's ad is worth the unit's floor.
        assertEquals(0.002, interstitial.info!!.getRevenue(), 1e-9)
        val rewarded = showScreenAd(activity, RewardedAdImpl(context, "com.example.pangle"))
        assertEquals(listOf("loaded", "shown", "clicked", "reward", "closed"), rewarded.events)
        // The rewarded ad reports its slot id, reward-3500, as its source unit.
        assertEquals("reward-3500", rewarded.info!!.getSourceUnitId())
    }

    @Test
    fun standardBannerOfEachSize() {
        initializeCas("com.example.pangle")
        val banner = Banner(activity)
        for ((index, size) in listOf(AdSize.BANNER, AdSize.LEADERBOARD, AdSize.MEDIUM_RECTANGLE).withIndex()) {
            banner.view.size = size
            banner.view.loadAd()
            waitFor { banner.presented.size == index + 1 }
            assertEquals("banner-2500", banner.presented[index].getIdentifier())
            val ad = banner.view.getChildAt(0) as TextView
            assertEquals("Ad ${size.width}x${size.height}", ad.text.toString())
        }
        banner.view.getChildAt(0).performClick()
        assertEquals(1, banner.clicks)
    }

    @Test
    fun nativeAdInTheBannerSlot() {
        initializeCas("com.example.pangle.bid")
        val banner = Banner(activity)
        banner.view.loadAd()
        waitFor { banner.presented.isNotEmpty() }
        // The native bid of 2.0 beats the standard banner's 1.0.
        assertEquals(2.0, banner.presented[0].getCpm(), 1e-9)
        // The winner is shown as a CASNativeView in the banner slot, and a tap on its call to
        // action counts as a banner click.
        val ad = banner.view.getChildAt(0) as CASNativeView
        assertEquals("native-2000", ad.headlineView!!.text.toString())
        ad.callToActionView!!.performClick()
        assertEquals(1, banner.clicks)
    }

    @Test
    fun nativeAdTracksImpressionAndClick() {
        initializeCas("com.example.pangle")
        val native = loadNativeAd("com.example.pangle")
        // The native ad's impression is awaited after the ad is bound into a shown view, and one
        // tap on the call to action must count one click.
        val view = CASNativeView(activity)
        activity.setContentView(view)
        showWindow(activity)
        view.adTemplateSize = AdSize.MEDIUM_RECTANGLE
        view.setNativeAd(native.ad)
        waitFor { native.impression != null }
        // The price of the ad's extra info.
        assertEquals(0.001, native.impression!!.getRevenue(), 1e-9)
        assertEquals("native-1000", view.headlineView!!.text.toString())
        view.callToActionView!!.performClick()
        assertEquals(1, native.clicks)
    }

    @Test
    fun appOpenAdShows() {
        initializeCas("com.example.pangle")
        val events = showScreenAd(activity, AppOpenAdImpl(context, "com.example.pangle"))
        assertEquals(listOf("loaded", "shown", "clicked", "closed"), events.events)
        // 0.0015 is one impression at 1.5 per thousand.
        assertEquals(0.0015, events.info!!.getRevenue(), 1e-9)
    }

    @Test
    fun clientSideBidWinsAndLoses() {
        initializeCas("com.example.pangle.bid")
        val events = showScreenAd(activity, InterstitialAdImpl(context, "com.example.pangle.bid"))
        assertEquals(listOf("loaded", "shown", "clicked", "closed"), events.events)
        // 0.003 is the winning bid of 3.0 per thousand for one impression.
        assertEquals(0.003, events.info!!.getRevenue(), 1e-9)
        val notices = ShadowLog.getLogsForTag("PAGSdk").map { it.msg }
        // The bid of 3.0 pays the second price, 1.5; the ad without a price is refused.
        assertTrue(notices.toString(), notices.any { it.matches(Regex("inter-3000#\\d+ win 1.5")) })
        assertTrue(notices.toString(), notices.any { it.matches(Regex("inter-none#\\d+ loss 0.0 reason 1 bidder cas")) })
    }

    @Test
    fun emptySlotIdFailsWithTheMappedError() {
        initializeCas("com.example.pangle.empty")
        // The empty CAS ID's slot id is empty, and the failure maps to code 10 with the network's
        // message.
        val events = loadScreenAd(InterstitialAdImpl(context, "com.example.pangle.empty"))
        assertEquals(10, events.error!!.code)
        assertEquals("Slot id is empty", events.error!!.message)
    }
}
