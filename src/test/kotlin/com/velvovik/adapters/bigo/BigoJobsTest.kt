/*
 * Runs the Bigo network through the SDK as an app does. It covers banner and MREC in one banner
 * view, interstitial and rewarded, a splash that ends by itself, a native ad in a CASNativeView,
 * bidding with its win and loss notices, and an error mapping. Each case checks callbacks, prices
 * and the ad's own views, and it finds the network's view by its "ad" tag. Tests that read
 * AdBid.notices clear that shared list first, so only the current auction's notices are compared.
 */
package com.velvovik.adapters.bigo

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.android.CAS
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
import com.velvovik.watchScreenAd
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
import sg.bigo.ads.api.AdBid
import sg.bigo.ads.api.MediaView
import java.util.concurrent.TimeUnit

/**
 * The Bigo jobs as an app runs them. Units without a bid are priced at their floor.
 */
@RunWith(RobolectricTestRunner::class)
class BigoJobsTest {
    private val context = RuntimeEnvironment.getApplication()
    private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * Returns the first view in the window tagged "ad"; a missing view surfaces as a platform-type
     * null at the caller.
     */
    private fun adView(): View = activity.window.decorView.findViewWithTag("ad")

    @Test
    fun bannerAndMrecInTheBannerView() {
        initializeCas("com.example.bigo")
        val banner = CASBannerView(activity)
        val events = BannerEvents()
        val presented = events.presented
        banner.adListener = events
        activity.setContentView(banner)
        // The window is made visible before the first load.
        showWindow(activity)
        banner.loadAd()
        waitFor { presented.size == 1 }
        // The banner comes at 1.5 CPM from slot banner-1; the MREC that follows, from the same
        // slot, comes at 1.2.
        assertEquals(1.5, presented[0].getCpm(), 1e-9)
        assertEquals("banner-1", presented[0].getIdentifier())
        assertEquals("Ad 320x50 banner-1", (adView() as TextView).text.toString())
        adView().performClick()
        // The click is counted at once, without waiting on the looper.
        assertEquals(1, events.clicks)

        banner.size = AdSize.MEDIUM_RECTANGLE
        banner.loadAd()
        waitFor { presented.size == 2 }
        assertEquals(1.2, presented[1].getCpm(), 1e-9)
        assertEquals("Ad 300x250 banner-1", (adView() as TextView).text.toString())
    }

    @Test
    fun interstitialAndRewardedVideoWithItsReward() {
        initializeCas("com.example.bigo")
        val interstitial = InterstitialAdImpl(context, "com.example.bigo")
        val events = showScreenAd(activity, interstitial)
        assertEquals(listOf("loaded", "shown", "clicked", "closed"), events.events)
        assertEquals(0.002, events.info!!.getRevenue(), 1e-9)

        val rewarded = RewardedAdImpl(context, "com.example.bigo")
        val rewards = showScreenAd(activity, rewarded)
        assertEquals(listOf("loaded", "shown", "clicked", "reward", "closed"), rewards.events)
        assertEquals(0.0025, rewards.info!!.getRevenue(), 1e-9)
    }

    @Test
    fun splashRunsToItsEndWithTheAppLogoAndName() {
        // The label and the logo are set before initialization; the splash screen shows them as
        // its second and third children.
        context.applicationInfo.nonLocalizedLabel = "Bigo Demo"
        context.applicationInfo.logo = android.R.drawable.star_on
        initializeCas("com.example.bigo")
        val splash = AppOpenAdImpl(context, "com.example.bigo")
        val events = loadScreenAd(splash)
        splash.showAd(activity)
        waitFor { "shown" in events.events && events.info != null }
        val screen = adView() as ViewGroup
        assertNotNull((screen.getChildAt(1) as ImageView).drawable)
        assertEquals("Bigo Demo", (screen.getChildAt(2) as TextView).text.toString())
        adView().performClick()
        // There is no close tap: after the click, six seconds on the looper clock let the splash
        // end on its own.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS)
        waitFor { "closed" in events.events }
        assertEquals(listOf("loaded", "shown", "clicked", "closed"), events.events)
        assertEquals(0.003, events.info!!.getRevenue(), 1e-9)
    }

    @Test
    fun nativeAdTagsAndTracksItsAssetViews() {
        initializeCas("com.example.bigo")
        val native = loadNativeAd("com.example.bigo")
        val view = CASNativeView(activity)
        activity.setContentView(view)
        view.adTemplateSize = AdSize.MEDIUM_RECTANGLE
        view.setNativeAd(native.ad)
        waitFor { native.impression != null }
        assertEquals(0.001, native.impression!!.getRevenue(), 1e-9)
        assertEquals("native-1", view.headlineView!!.text.toString())
        // Each asset view carries the tag that the test expects for it.
        assertEquals(listOf(2, 6, 7, 10), listOf(view.headlineView, view.bodyView, view.callToActionView, view.advertiserView).map { it!!.tag })
        // The media slot holds Bigo's own MediaView as its first child.
        assertTrue(view.mediaView!!.getChildAt(0) is MediaView)
        assertNotNull(view.iconView!!.drawable)
        view.callToActionView!!.performClick()
        assertEquals(1, native.clicks)
    }

    @Test
    fun bidsInTheAuctionWithWinAndLossNotices() {
        initializeCas("com.example.bigobid")
        // AdBid.notices is shared across tests, so it is cleared before this auction.
        AdBid.notices.clear()
        val interstitial = InterstitialAdImpl(context, "com.example.bigobid")
        val events = loadScreenAd(interstitial)
        // The bid without a price is refused at once; the best bid pays the second one.
        assertEquals(listOf("loss 0.0 CAS 1", "win 2.5 Bigo"), AdBid.notices)
        watchScreenAd(activity, interstitial, events)
        assertEquals(0.004, events.info!!.getRevenue(), 1e-9)
    }

    @Test
    fun bidAboveTheWaterfallPaysTheWaterfallsFloor() {
        initializeCas("com.example.bigomixed")
        AdBid.notices.clear()
        loadScreenAd(InterstitialAdImpl(context, "com.example.bigomixed"))
        // A single win notice at 3.0 and no loss notice.
        assertEquals(listOf("win 3.0 Bigo"), AdBid.notices)
    }

    @Test
    fun emptySlotIdFailsWithTheMappedError() {
        initializeCas("com.example.bigobid")
        val events = loadScreenAd(RewardedAdImpl(context, "com.example.bigobid"))
        // Bigo's empty-slot error is mapped to code 10, with its message kept.
        assertEquals(10, events.error!!.code)
        assertEquals("Invalid slot id", events.error!!.message)
    }
}
