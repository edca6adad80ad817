package com.velvovik

import android.app.Activity
import android.os.Looper
import android.view.View
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.android.CAS
import com.velvovik.sdk.AdContentInfo
import com.velvovik.sdk.AdFormat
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
    val end = System.currentTimeMillis() + 10_000
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "Timed out" }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        Thread.sleep(5)
    }
}

/**
 * Robolectric keeps activity windows at GONE; this shows the activity's window, as a phone does.
 */
fun showWindow(activity: Activity) {
    val decor = activity.window.decorView
    ReflectionHelpers.setField(ReflectionHelpers.getField<Any>(decor, "mAttachInfo"), "mWindowVisibility", View.VISIBLE)
    decor.dispatchWindowVisibilityChanged(View.VISIBLE)
}

/**
 * What the app's callbacks of a full-screen ad got, in order.
 */
open class ScreenEvents : ScreenAdContentCallback {
    val events = ArrayList<String>()
    var info: AdContentInfo? = null
    var error: AdError? = null
    override fun onAdLoaded(ad: AdContentInfo) { events.add("loaded") }
    override fun onAdFailedToLoad(format: AdFormat, error: AdError) { this.error = error; events.add("failed") }
    override fun onAdShowed(ad: AdContentInfo) { events.add("shown") }
    override fun onAdClicked(ad: AdContentInfo) { events.add("clicked") }
    override fun onAdDismissed(ad: AdContentInfo) { events.add("closed") }
    override fun onUserEarnedReward(ad: AdContentInfo) { events.add("reward") }
}

/**
 * Initializes the CAS ID, as an app does on start, and waits for the listener.
 */
fun initializeCas(casId: String) {
    var ready = false
    CAS.initialize(RuntimeEnvironment.getApplication(), casId) { ready = true }
    waitFor { ready }
}

/**
 * Taps the view of the activity with the tag, as the user would.
 */
fun click(activity: Activity, tag: String) {
    activity.window.decorView.findViewWithTag<View>(tag).performClick()
}
