package com.velvovik

import android.app.Activity
import android.os.Looper
import android.view.View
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
