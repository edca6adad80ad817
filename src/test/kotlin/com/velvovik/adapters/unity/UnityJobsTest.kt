/*
 * Runs the Unity adapter under Robolectric, one CAS ID per case: banners in three sizes, an
 * interstitial, a rewarded ad shown for two lengths of play, and a config with an empty placement.
 * Each test calls initialize first, because the banner and show helpers need the activity it
 * builds. Screen ads go through show, which gives showScreenAd a block that taps the view tagged
 * "ad" and then moves the main looper ahead by the given seconds. Those seconds decide how long
 * the ad plays before it closes.
 */
package com.velvovik.adapters.unity

import android.app.Activity
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.android.CAS
import com.cleversolutions.ads.android.CASBannerView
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
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class UnityJobsTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * Set only by initialize; reading it before that throws UninitializedPropertyAccessException.
     */
    private lateinit var activity: Activity

    /**
     * Initializes the CAS ID, then resumes the activity that banners and shows use.
     */
    private fun initialize(casId: String) {
        initializeCas(casId)
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    /**
     * Loads and shows the ad, taps it, lets it play the given seconds and closes it.
     */
    private fun show(ad: ScreenAdBase, seconds: Long) = showScreenAd(activity, ad) {
        click(activity, "ad")
        // idleMainLooper moves Robolectric's clock ahead and runs every task due by then; with 0
        // seconds, only tasks that are already due run.
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS)
    }

    @Test
    fun bannerLeaderboardAndMrecPayWhenShown() {
        initialize("com.example.unity")
        val banner = CASBannerView(activity)
        val events = BannerEvents()
        // The same list serves all three sizes, and each info is removed once checked, so size ==
        // 1 waits for the current load's impression rather than an earlier one.
        val presented = events.presented
        banner.adListener = events
        activity.setContentView(banner)
        showWindow(activity)
        for ((i, size) in listOf(AdSize.BANNER, AdSize.LEADERBOARD, AdSize.MEDIUM_RECTANGLE).withIndex()) {
            banner.size = size
            banner.loadAd()
            waitFor { presented.size == 1 }
            val info = presented.removeAt(0)
            assertEquals("Banner_Android", info.getIdentifier())
            // MREC is expected at a CPM of 5.0, banner and leaderboard at 2.0.
            assertEquals(if (size == AdSize.MEDIUM_RECTANGLE) 5.0 else 2.0, info.getCpm(), 1e-9)
            val ad = banner.getChildAt(0) as com.unity3d.services.banners.BannerView
            assertEquals("Ad Banner_Android ${size.width}x${size.height}",
                (ad.getChildAt(0) as android.widget.TextView).text.toString())
            ad.performClick()
            // Clicks add up across the loop: on the third size i is 2, so three clicks are
            // expected in total.
            waitFor { events.clicks == i + 1 }
        }
    }

    @Test
    fun interstitialLoadsShowsAndCloses() {
        initialize("com.example.unity")
        val events = show(InterstitialAdImpl(context, "com.example.unity"), 0)
        assertEquals(listOf("loaded", "shown", "clicked", "closed"), events.events)
        assertEquals(0.003, events.info!!.getRevenue(), 1e-9)
        assertEquals("Interstitial_Android", events.info!!.getSourceUnitId())
        assertEquals(4, events.info!!.getSourceId())
    }

    @Test
    fun rewardComesOnlyWhenTheShowCompletes() {
        initialize("com.example.unity")
        val ad = RewardedAdImpl(context, "com.example.unity")
        assertEquals(listOf("loaded", "shown", "clicked", "closed"), show(ad, 1).events)
        // The same ad object is loaded again: 1 second of play gave no reward event, while 6
        // seconds puts one between clicked and closed.
        val completed = show(ad, 6)
        assertEquals(listOf("loaded", "shown", "clicked", "reward", "closed"), completed.events)
        // Revenue is per impression, so 0.004 matches a CPM of 4.0 divided by 1000.
        assertEquals(0.004, completed.info!!.getRevenue(), 1e-9)
    }

    @Test
    fun emptyPlacementIdFailsWithTheMappedError() {
        initialize("com.example.unitynoid")
        val events = loadScreenAd(InterstitialAdImpl(context, "com.example.unitynoid"))
        assertEquals(10, events.error!!.code)
        assertEquals("Load failed: INVALID_ARGUMENT", events.error!!.message)
    }
}
