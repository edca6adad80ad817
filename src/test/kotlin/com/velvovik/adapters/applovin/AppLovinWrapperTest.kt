/*
 * Checks the wrapper adapter the way AppLovin's mediation would call it, through MaxHostExample.
 * Each test compares the host's full list of received events: initialization and a signal, the
 * three full-screen formats, three banner sizes, and a native ad. The init block initializes CAS
 * before creating the host, because the host creates the adapter as soon as it is constructed.
 * JUnit builds a new instance per test, so every test starts from a fresh host.
 */
package com.velvovik.adapters.applovin

import android.app.Activity
import com.applovin.mediation.MaxAdFormat
import com.velvovik.click
import com.velvovik.initializeCas
import com.velvovik.waitFor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * Network 0 as a custom adapter of AppLovin's mediation; MaxHostExample does the host's part.
 */
@RunWith(RobolectricTestRunner::class)
class AppLovinWrapperTest {
    private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val host: MaxHostExample

    init {
        initializeCas("com.example.applovin")
        host = MaxHostExample(activity, "com.velvovik.adapters.applovin.wrapper.GoogleMediationAdapter")
    }

    @Test
    fun initializesAndCollectsASignal() {
        host.initialize()
        // Each later call waits for the event count to grow, so the order of the events is checked
        // as well as their content.
        waitFor { host.events.size == 1 }
        host.collectSignal(MaxAdFormat.REWARDED)
        waitFor { host.events.size == 2 }
        assertEquals(listOf("onCompletion INITIALIZED_SUCCESS", "onSignalCollected signal:REWARDED"), host.events)
    }

    @Test
    fun interstitialRewardedAndAppOpenLoadAndShow() {
        for ((format, name) in listOf(MaxAdFormat.INTERSTITIAL to "Interstitial", MaxAdFormat.REWARDED to "Rewarded",
                MaxAdFormat.APP_OPEN to "AppOpen")) {
            // The list is cleared per format, so each round compares only its own events.
            host.events.clear()
            host.load(format, "ca-app-pub-1/3000")
            waitFor { host.events.isNotEmpty() }
            host.show(format)
            // The second event is the display that follows the load.
            waitFor { host.events.size == 2 }
            click(activity, "ad")
            click(activity, "close")
            // Hidden comes last, after the optional reward, so the whole sequence is complete when
            // this wait ends.
            waitFor { "on${name}AdHidden" in host.events }
            val reward = if (format == MaxAdFormat.REWARDED) listOf("onUserRewarded") else listOf()
            assertEquals(listOf("Loaded", "Displayed", "Clicked").map { "on${name}Ad$it" } + reward + "on${name}AdHidden",
                host.events)
        }
    }

    @Test
    fun bannerLeaderboardAndMrecViews() {
        for ((format, size) in listOf(MaxAdFormat.BANNER to "320x50", MaxAdFormat.LEADER to "728x90",
                MaxAdFormat.MREC to "300x250")) {
            host.events.clear()
            host.load(format, "ca-app-pub-1/2500")
            waitFor { host.events.isNotEmpty() }
            // show returns the ad view that the host put on screen; tapping it gives the click
            // event.
            host.show(format)!!.performClick()
            waitFor { host.events.size == 3 }
            // The size suffix comes from the ad_width and ad_height in the load callback's Bundle.
            assertEquals(listOf("onAdViewAdLoaded $size", "onAdViewAdDisplayed", "onAdViewAdClicked"), host.events)
        }
    }

    @Test
    fun nativeAdShownInACASNativeView() {
        host.load(MaxAdFormat.NATIVE, "ca-app-pub-1/1000")
        waitFor { host.events.isNotEmpty() }
        // For a native ad, show returns the title view, which is the only view registered for
        // clicks.
        host.show(MaxAdFormat.NATIVE)!!.performClick()
        waitFor { host.events.size == 2 }
        assertEquals(listOf("onNativeAdLoaded", "onNativeAdClicked"), host.events)
    }
}
