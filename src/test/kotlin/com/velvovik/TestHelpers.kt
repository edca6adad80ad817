/*
 * Helpers that drive the SDK as an app would under Robolectric. waitFor polls a condition while
 * advancing the main looper's clock, and every load and show helper builds on it. ScreenEvents,
 * BannerEvents and NativeEvents record callbacks so that tests can compare whole event sequences.
 * A full-screen ad goes through loadScreenAd first, which sets the recorder, calls tryLoad and
 * waits for any answer. watchScreenAd then shows the ad, waits for both the show and the
 * impression, runs the user's action, taps the close view and waits for the close; showScreenAd
 * chains the two.
 */
package com.velvovik

import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.view.View
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.AdStatusHandler
import com.cleversolutions.ads.AdViewListener
import com.cleversolutions.ads.android.CAS
import com.cleversolutions.ads.android.CASBannerView
import com.velvovik.internal.content.nativead.NativeAdLoader
import com.velvovik.internal.content.screen.ScreenAdBase
import com.velvovik.sdk.AdContentInfo
import com.velvovik.sdk.AdFormat
import com.velvovik.sdk.OnAdImpressionListener
import com.velvovik.sdk.nativead.NativeAdContent
import com.velvovik.sdk.nativead.NativeAdContentCallback
import com.velvovik.sdk.screen.ScreenAdContentCallback
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import java.time.Duration

/**
 * Runs the main looper until the condition holds, with its clock 10 ms ahead each round; the SDK's
 * worker thread runs on its own.
 */
fun waitFor(condition: () -> Boolean) {
    // The deadline is on the real clock, because idleFor moves only Robolectric's looper clock;
    // the limit is 10 seconds of real time.
    val end = System.currentTimeMillis() + 10_000
    while (!condition()) {
        // check throws IllegalStateException with "Timed out" once the real time has passed the
        // deadline.
        check(System.currentTimeMillis() < end) { "Timed out" }
        // Advances the paused main looper by 10 ms and runs the tasks that fall due, such as
        // delayed posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        // The short real sleep lets the worker thread make progress between rounds.
        Thread.sleep(5)
    }
}

/**
 * Robolectric keeps activity windows at GONE; this shows the activity's window, as a phone does.
 */
fun showWindow(activity: Activity) {
    val decor = activity.window.decorView
    // Sets the hidden window-visibility field of the decor view's attach info, then dispatches the
    // change so the views in the window are told of it.
    ReflectionHelpers.setField(ReflectionHelpers.getField<Any>(decor, "mAttachInfo"), "mWindowVisibility", View.VISIBLE)
    decor.dispatchWindowVisibilityChanged(View.VISIBLE)
}

/**
 * What the app's callbacks of a full-screen ad got, in order.
 */
open class ScreenEvents : ScreenAdContentCallback {
    /**
     * Event names in the order the callbacks fired, for example "loaded", "shown", "clicked",
     * "reward", "closed" for a rewarded ad.
     */
    val events = ArrayList<String>()
    var info: AdContentInfo? = null
    var error: AdError? = null
    override fun onAdLoaded(ad: AdContentInfo) { events.add("loaded") }
    /**
     * Keeps the last load error so tests can check its code and message.
     */
    override fun onAdFailedToLoad(format: AdFormat, error: AdError) { this.error = error; events.add("failed") }
    override fun onAdShowed(ad: AdContentInfo) { events.add("shown") }
    override fun onAdClicked(ad: AdContentInfo) { events.add("clicked") }
    override fun onAdDismissed(ad: AdContentInfo) { events.add("closed") }
    override fun onUserEarnedReward(ad: AdContentInfo) { events.add("reward") }
}

/**
 * Loads the full-screen ad with a new recorder of its events and impression, and waits for the
 * load's answer.
 */
fun loadScreenAd(ad: ScreenAdBase): ScreenEvents {
    val events = ScreenEvents()
    ad.contentCallback = events
    // The impression arrives through its own listener; watchScreenAd waits on info as well as on
    // "shown".
    ad.impressionListener = OnAdImpressionListener { events.info = it }
    ad.tryLoad()
    // Any first event ends the wait, a failure included, so callers check events or error
    // themselves.
    waitFor { events.events.isNotEmpty() }
    return events
}

/**
 * Shows the loaded ad and waits for its impression; the user acts on the ad's screen (by default
 * taps the ad), then closes it.
 */
fun watchScreenAd(activity: Activity, ad: ScreenAdBase, events: ScreenEvents, onScreen: () -> Unit = { click(activity, "ad") }) {
    ad.showAd(activity)
    // Both must hold, since the show callback and the impression may arrive separately.
    waitFor { "shown" in events.events && events.info != null }
    onScreen()
    // The close view must exist with the "close" tag, or click fails.
    click(activity, "close")
    waitFor { "closed" in events.events }
}

/**
 * Loads the full-screen ad, shows it, lets the user act on it and close it.
 */
fun showScreenAd(activity: Activity, ad: ScreenAdBase, onScreen: () -> Unit = { click(activity, "ad") }): ScreenEvents =
    loadScreenAd(ad).also { watchScreenAd(activity, ad, it, onScreen) }

/**
 * What the app's listener of a banner view got.
 */
open class BannerEvents : AdViewListener {
    var loaded = 0
    var clicks = 0
    val presented = ArrayList<AdStatusHandler>()
    val failures = ArrayList<AdError>()
    /**
     * Looper-clock times of each failure, parallel to failures, so that tests can compare the gaps
     * between failures.
     */
    val failedAt = ArrayList<Long>()
    override fun onAdViewLoaded(view: CASBannerView) { loaded++ }
    override fun onAdViewFailed(view: CASBannerView, error: AdError) {
        failures.add(error)
        failedAt.add(SystemClock.uptimeMillis())
    }
    override fun onAdViewClicked(view: CASBannerView) { clicks++ }
    override fun onAdViewPresented(view: CASBannerView, info: AdStatusHandler) { presented.add(info) }
}

/**
 * What the app's callbacks of a native ad got; it holds its loader, as the SDK holds the loader
 * weakly.
 */
class NativeEvents(casId: String) : NativeAdContentCallback {
    var ad: NativeAdContent? = null
    var clicks = 0
    var impression: AdContentInfo? = null
    /**
     * The loader reports to this object; keeping it in a field keeps it reachable for as long as
     * the recorder is.
     */
    val loader = NativeAdLoader(RuntimeEnvironment.getApplication(), casId, this).also {
        it.impressionListener = OnAdImpressionListener { info -> impression = info }
    }
    override fun onNativeAdLoaded(nativeAd: NativeAdContent, ad: AdContentInfo) { this.ad = nativeAd }
    override fun onNativeAdFailedToLoad(error: AdError) {}
    override fun onNativeAdClicked(nativeAd: NativeAdContent, ad: AdContentInfo) { clicks++ }
}

/**
 * Loads a native ad of the CAS ID, as an app does, and waits for it.
 */
fun loadNativeAd(casId: String): NativeEvents = NativeEvents(casId).also {
    it.loader.tryLoad()
    // The failure callback records nothing, so a failed load ends this wait only by timing out.
    waitFor { it.ad != null }
}

/**
 * Initializes the CAS ID, as an app does on start, and waits for the listener.
 */
fun initializeCas(casId: String) {
    var ready = false
    // The listener only flips the flag; waitFor keeps the main looper running until it has been
    // called.
    CAS.initialize(RuntimeEnvironment.getApplication(), casId) { ready = true }
    waitFor { ready }
}

/**
 * Taps the view of the activity with the tag, as the user would.
 */
fun click(activity: Activity, tag: String) {
    // findViewWithTag returns the first view with the tag; if there is none, the call on it throws
    // a NullPointerException.
    activity.window.decorView.findViewWithTag<View>(tag).performClick()
}
