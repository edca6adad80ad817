/*
 * Runs the Vungle adapter under Robolectric in two modes. In bidding mode, startBidding points
 * every unit of a CAS ID at a local BidServer, whose requests and notices the tests then read. In
 * waterfall mode, CAS IDs run with no server. Banners go through showBanner, which returns the
 * banner with its first impression info, and each loop destroys the banner before the next size.
 * The activity is lazy, so it is first built inside a test, after CAS has started.
 */
package com.velvovik.adapters.vungle

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import bidserver.BidServer
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.AdStatusHandler
import com.cleversolutions.ads.android.CAS
import com.cleversolutions.ads.android.CASBannerView
import com.velvovik.internal.content.screen.InterstitialAdImpl
import com.velvovik.internal.content.screen.RewardedAdImpl
import com.velvovik.internal.services.Session
import com.velvovik.sdk.nativead.CASNativeView
import com.velvovik.showWindow
import com.velvovik.click
import com.velvovik.initializeCas
import com.velvovik.loadNativeAd
import com.velvovik.waitFor
import com.velvovik.showScreenAd
import com.velvovik.loadScreenAd
import com.velvovik.BannerEvents
import com.vungle.ads.VungleBannerView
import com.vungle.ads.internal.ui.view.MediaView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class VungleJobsTest {
    private val context = RuntimeEnvironment.getApplication()
    // Made after CAS starts, as an app's activities are.
    private val activity: Activity by lazy { Robolectric.buildActivity(Activity::class.java).setup().get() }

    /**
     * A bid server on this machine, where the CAS ID's Vungle units send their bids.
     */
    private fun startBidding(casId: String): BidServer {
        val server = BidServer()
        initializeCas(casId)
        // The lookup follows initializeCas, and !! throws a NullPointerException if no adapter is
        // found for the CAS ID. The setting is written before any load in the test.
        Session.findAdapter(casId)!!.config.units.forEach { it.readSettings().put("EndPointURL", server.url) }
        return server
    }

    /**
     * Loads a banner of the size on screen and gives what its impression told the app.
     */
    private fun showBanner(size: AdSize): Pair<CASBannerView, AdStatusHandler> {
        val banner = CASBannerView(activity)
        val events = BannerEvents()
        banner.adListener = events
        banner.size = size
        activity.setContentView(banner)
        showWindow(activity)
        banner.loadAd()
        // Only the first impression is awaited, and the pair carries element 0 even if more
        // arrive.
        waitFor { events.presented.isNotEmpty() }
        return banner to events.presented[0]
    }

    /**
     * Searches depth first: the root is checked first, then each child in order, and the first
     * match wins. For a FrameLayout holding one TextView, asking for TextView returns that child;
     * null comes back when nothing matches.
     */
    private fun <T : View> find(root: View, type: Class<T>): T? = when {
        type.isInstance(root) -> type.cast(root)
        root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { find(root.getChildAt(it), type) }
        else -> null
    }

    @Test
    fun bidsOfEachFormatWinAndLoseThroughTheAuction() {
        val casId = "com.example.vungle.bid"
        val server = startBidding(casId)
        for (size in listOf(AdSize.BANNER, AdSize.MEDIUM_RECTANGLE)) {
            val (banner, info) = showBanner(size)
            // Both sizes expect the creative of the BANNER-2000 bid, not the BANNER-1000 one, at a
            // CPM of 2.0.
            assertEquals("<ad placement=\"BANNER-2000\"/>", info.getCreativeIdentifier())
            assertEquals(2.0, info.getCpm(), 1e-9)
            banner.destroy()
        }
        for ((ad, placement) in listOf(InterstitialAdImpl(context, casId) to "INTER-2000", RewardedAdImpl(context, casId) to "REWARD-2000")) {
            val events = showScreenAd(activity, ad)
            // Revenue is per impression: a CPM of 2.0 gives 2.0 / 1000 = 0.002, the same price the
            // banners showed.
            assertEquals(0.002, events.info!!.getRevenue(), 1e-9)
            assertEquals("<ad placement=\"$placement\"/>", events.info!!.getCreativeId())
        }
        // The first request is the first banner load, of AdSize.BANNER, so its imp carries width
        // 320 and a non-empty Vungle bid token.
        val imp = server.requests[0].getJSONArray("imp").getJSONObject(0)
        assertEquals(320, imp.getJSONObject("banner").getInt("w"))
        assertTrue(imp.getJSONObject("ext").getJSONObject("vungle").getString("bid_token").isNotEmpty())
        // Four auctions ran (two banner sizes, an interstitial and a rewarded ad), each sending
        // one win and one loss, so 4 × 2 = 8. Notices can arrive after the ads, hence the wait.
        // Both banner sizes send the same BANNER texts, so contains cannot tell them apart.
        waitFor { server.notices.size == 8 }
        for (placement in listOf("BANNER", "INTER", "REWARD")) {
            assertTrue(server.notices.contains("win imp=$placement-2000&price=1.0"))
            assertTrue(server.notices.contains("loss imp=$placement-1000&price=2.0&reason=102"))
        }
        server.close()
    }

    @Test
    fun interstitialFromTheWaterfall() {
        initializeCas("com.example.vungle")
        val events = showScreenAd(activity, InterstitialAdImpl(context, "com.example.vungle"))
        assertEquals(listOf("loaded", "shown", "clicked", "closed"), events.events)
        assertEquals(0.003, events.info!!.getRevenue(), 1e-9)
        assertEquals("INTER-1", events.info!!.getCreativeId())
    }

    @Test
    fun rewardedAdGivesTheRewardToItsUser() {
        initializeCas("com.example.vungle")
        // Set before the load, so the creative text checked below names this user. It is reset
        // afterwards because targetingOptions lives on CAS and is shared.
        CAS.targetingOptions.userID = "user-7"
        var text = ""
        val events = showScreenAd(activity, RewardedAdImpl(context, "com.example.vungle")) {
            // Read inside the show block, while the ad is on screen and before the tap, from the
            // first child of the view tagged "ad".
            text = (activity.window.decorView.findViewWithTag<ViewGroup>("ad").getChildAt(0) as TextView).text.toString()
            click(activity, "ad")
        }
        CAS.targetingOptions.userID = ""
        assertEquals(listOf("loaded", "shown", "clicked", "reward", "closed"), events.events)
        assertEquals(0.0035, events.info!!.getRevenue(), 1e-9)
        assertEquals("Ad REWARD-1, reward for user user-7", text)
    }

    @Test
    fun bannerLeaderboardAndMrecInTheBannerView() {
        initializeCas("com.example.vungle")
        // Each size is paired with the dimension text its creative is expected to show.
        for ((size, text) in listOf(AdSize.BANNER to "320x50", AdSize.LEADERBOARD to "728x90",
            AdSize.MEDIUM_RECTANGLE to "300x250")) {
            val (banner, info) = showBanner(size)
            assertEquals(2.5, info.getCpm(), 1e-9)
            // find searches the whole tree under the CAS banner for the VungleBannerView; that
            // view's first child holds the creative text.
            val content = find(banner, VungleBannerView::class.java)!!.getChildAt(0) as TextView
            assertEquals("Ad $text BANNER-1", content.text.toString())
            banner.destroy()
        }
    }

    @Test
    fun nativeAdWinsTheBannerSlot() {
        val server = startBidding("com.example.vungle.native")
        val (banner, info) = showBanner(AdSize.BANNER)
        // Here a native ad fills the banner slot, so the tree holds a CASNativeView instead of a
        // VungleBannerView.
        assertEquals(1.5, info.getCpm(), 1e-9)
        val native = find(banner, CASNativeView::class.java)!!
        assertEquals("NATIVE-BANNER-1500", native.headlineView!!.text.toString())
        assertTrue(native.adChoicesView!!.findViewWithTag<View>("privacy 1") != null)
        // Only the native bid's win notice is expected. Its price text starts at 1.2, while the
        // impression reported a CPM of 1.5.
        assertEquals(1, server.notices.size)
        assertTrue(server.notices[0].startsWith("win imp=NATIVE-BANNER-1500&price=1.2"))
        banner.destroy()
        server.close()
    }

    @Test
    fun nativeAdThroughTheLoaderIntoTheNativeView() {
        initializeCas("com.example.vungle")
        val native = loadNativeAd("com.example.vungle")
        val parent = FrameLayout(activity)
        activity.setContentView(parent)
        val view = CASNativeView(activity)
        parent.addView(view)
        view.adTemplateSize = AdSize.MEDIUM_RECTANGLE
        // The view is attached to the content before the ad is set, and the impression is awaited
        // only after setNativeAd.
        view.setNativeAd(native.ad)
        waitFor { native.impression != null }
        assertEquals(0.001, native.impression!!.getRevenue(), 1e-9)
        assertEquals("NATIVE-1", view.headlineView!!.text.toString())
        assertEquals("Install NATIVE-1", view.callToActionView!!.text.toString())
        val media = view.mediaView!!.getChildAt(0) as MediaView
        media.performClick()
        // No wait comes before this check, so the click must be counted during performClick
        // itself.
        assertEquals(1, native.clicks)
    }

    @Test
    fun emptyPlacementIdFailsWithTheMappedError() {
        initializeCas("com.example.vungle.empty")
        val events = loadScreenAd(InterstitialAdImpl(context, "com.example.vungle.empty"))
        // The load is expected to fail with code 10 and the adapter's own message text.
        assertEquals(10, events.error!!.code)
        assertEquals("Invalid placement id", events.error!!.message)
    }
}
