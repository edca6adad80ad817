/*
 * Waits on the handler for a screen ad to become ready, starting a load when none is running, and
 * then shows it on the main thread whether or not it became ready.
 */
package com.velvovik.internal.content.screen

import android.app.Activity
import com.velvovik.internal.mediation.FormatAdLoader
import com.velvovik.internal.threads.HandlerJob
import com.velvovik.sdk.base.CASHandler

/**
 * Loads the screen's ad if no load runs, then checks every second for up to 10 seconds and shows
 * it; after that, showing reports the ad not ready.
 */
internal class ShowAdTask(
    private val loader: FormatAdLoader,
    private val screen: ScreenAdBase,
    private val activity: Activity
) : HandlerJob() {
    private var checks = 0

    override fun run() {
        if (checks == 0 && loader.request == null && !screen.loading) screen.tryLoad()
        // A ready ad skips the counter; otherwise runs 1 to 10 only count, and the 11th run, about
        // ten seconds after the first, shows anyway.
        if (screen.isAdReady() || ++checks > 10) {
            thread = null
            CASHandler.main { screen.showAd(activity) }
        } else if (thread == null) {
            CASHandler.post(1000, this)
        }
    }
}
