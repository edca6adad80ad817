/*
 * Checks two rules of full-screen ads on InterstitialAdImpl. Showing before anything has loaded
 * must report NOT_READY to the content callback, and nothing else. A failed load must reach every
 * registered AdLoadCallback while no content callback is set; once one is set, the next failure
 * goes only to it. The empty CAS ID is what makes the loads fail here.
 */
package com.velvovik

import android.app.Activity
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.AdLoadCallback
import com.cleversolutions.ads.AdType
import com.velvovik.internal.content.screen.InterstitialAdImpl
import com.velvovik.sdk.AdFormat
import com.velvovik.sdk.base.CASEvent
import com.velvovik.sdk.screen.ScreenAdContentCallback
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ScreenAdRulesTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * Keeps each load failure as its ad type and message, in arrival order.
     */
    private class Recorder : AdLoadCallback {
        val failures = ArrayList<Pair<AdType, String?>>()
        override fun onAdLoaded(type: AdType) {}
        override fun onAdFailedToLoad(type: AdType, error: String?) {
            failures.add(type to error)
        }
    }

    @Test
    fun showWithoutLoadedAdReportsNotReady() {
        val errors = ArrayList<AdError>()
        // tryLoad is never called, so the show finds nothing loaded.
        val ad = InterstitialAdImpl(context, "com.example.nofill")
        ad.contentCallback = object : ScreenAdContentCallback {
            override fun onAdFailedToShow(format: AdFormat, error: AdError) {
                errors.add(error)
            }
        }
        ad.showAd(Robolectric.buildActivity(Activity::class.java).setup().get())
        // single() also fails the test if more than one error was reported.
        assertEquals(AdError.NOT_READY.code, errors.single().code)
    }

    @Test
    fun loadFailureGoesToEveryLoadCallbackUnlessContentCallbackIsSet() {
        val first = Recorder()
        val second = Recorder()
        val ad = InterstitialAdImpl(context, "")
        ad.setLoadCallbacks(CASEvent<AdLoadCallback>().apply {
            add(first)
            add(second)
        })
        ad.tryLoad()
        // Waits on the second callback only; the first is checked right after, since both must
        // have been called by then.
        waitFor { second.failures.isNotEmpty() }
        assertEquals(AdType.Interstitial, first.failures.single().first)
        assertEquals(AdType.Interstitial, second.failures.single().first)

        var contentFailures = 0
        ad.contentCallback = object : ScreenAdContentCallback {
            override fun onAdFailedToLoad(format: AdFormat, error: AdError) {
                contentFailures++
            }
        }
        // Second failed load, now with a content callback set.
        ad.tryLoad()
        waitFor { contentFailures == 1 }
        // Both load callbacks still hold exactly one failure, so the second failure reached only
        // the content callback.
        assertTrue(first.failures.size == 1 && second.failures.size == 1)
    }
}
