/*
 * Checks how CASNativeView builds its template from the ad size and from which assets the content
 * carries. Each render call fills a new content with only a headline and a call-to-action,
 * attaches it to the shared event callback, puts a view under a parent and hands it the size and
 * the content. The assertions then read which asset views the template created, shows or hides.
 * The shown counter proves that each of the three renders reported one show through the callback.
 */
package com.velvovik

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.AdSize
import com.velvovik.mediation.MediationNativeAdContent
import com.velvovik.mediation.api.MediationAdCallback
import com.velvovik.mediation.core.MediationAd
import com.velvovik.sdk.nativead.CASNativeView
import com.velvovik.sdk.nativead.NativeAdAssetViews
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class NativeTemplateTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * Counts onAdShowed calls over every render in one test; JUnit builds a new instance per test,
     * so it starts at zero.
     */
    private var shown = 0

    /**
     * A network's native ad: the test sets its assets as an adapter would.
     */
    private class Content : MediationNativeAdContent(1, "unit") {
        var trackedViews: NativeAdAssetViews? = null
        /**
         * Keeps the asset holder it was handed without calling the callback, so the test can check
         * that the CASNativeView itself was passed as the assets.
         */
        override fun trackView(view: ViewGroup, container: ViewGroup, assets: NativeAdAssetViews, callback: MediationAdCallback) {
            trackedViews = assets
        }
    }

    /**
     * Shared by every content this test renders; only onAdShowed records anything.
     */
    private val events = object : MediationAdCallback {
        override fun getLogTag() = "Test"
        override fun onAdShowed(ad: MediationAd) {
            shown++
        }
        override fun onAdImpression(ad: MediationAd) {}
        override fun onAdClicked(ad: MediationAd) {}
        override fun onAdFailedToShow(ad: MediationAd, error: AdError) {}
        override fun onAdDismissed(ad: MediationAd) {}
        override fun onUserEarnedReward(ad: MediationAd) {}
    }

    /**
     * Only headline and call-to-action are set here, so any other asset stays absent unless the
     * caller set it on the content first.
     */
    private fun render(size: AdSize, content: Content = Content()): CASNativeView {
        content.headline = "Headline"
        content.callToAction = "Install"
        content.setCallback(events)
        val view = CASNativeView(context)
        // The view gets a parent before its size and its ad are set.
        FrameLayout(context).addView(view)
        view.adTemplateSize = size
        view.setNativeAd(content)
        return view
    }

    @Test
    fun templateFollowsTheHeightAndHidesMissingAssets() {
        val content = Content()
        val banner = render(AdSize.BANNER, content)
        assertEquals("Headline", banner.headlineView!!.text.toString())
        assertEquals(View.VISIBLE, banner.callToActionView!!.visibility)
        // No body was set, so the body view exists but is GONE.
        assertEquals(View.GONE, banner.bodyView!!.visibility)
        // starRating was not set, so a banner template has no rating view at all.
        assertNull(banner.starRatingView)
        assertNotNull(banner.mediaView)
        // After setNativeAd the content must have received this very view as its assets and must
        // report itself expired.
        assertTrue(content.trackedViews === banner && content.isExpired)

        // At 320x32 the template has no media view, unlike the 320x50 banner.
        assertNull(render(AdSize(320, 32)).mediaView)
        val mrec = render(AdSize.MEDIUM_RECTANGLE, Content().apply { starRating = 4.5 })
        assertNotNull(mrec.mediaView)
        assertNotNull(mrec.starRatingView)
        // Three renders, one show each.
        assertEquals(3, shown)
    }
}
