/*
 * A FrameLayout that forwards its properties and calls to BannerAdRenderer. Its window callbacks
 * drive the renderer's refresh task: the task is scheduled on attach or when the window turns
 * visible, and cancelled on detach or when the window turns hidden.
 */
package com.cleversolutions.ads.android

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.AdViewListener
import com.velvovik.internal.content.banner.BannerAdRenderer

/**
 * A banner of the CAS ID initialized last. It refreshes while it is on screen.
 */
class CASBannerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val renderer = BannerAdRenderer(context, this, "", null, attrs, defStyleAttr)

    var size: AdSize
        get() = renderer.adSize
        set(value) = renderer.setAdSize(value)

    var adListener: AdViewListener?
        get() = renderer.listener
        set(value) {
            renderer.listener = value
        }

    /**
     * Seconds between refreshes; a negative value takes the global setting.
     */
    var refreshInterval: Int
        get() = renderer.refreshIntervalSec
        set(value) {
            renderer.refreshIntervalSec = value
        }

    fun loadAd() {
        renderer.tryLoad()
    }

    fun destroy() {
        renderer.destroyView()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Attaching both schedules the task and resumes refresh, while detaching only cancels the
        // task.
        renderer.refreshTask.schedule(renderer)
        renderer.resumeRefresh()
    }

    override fun onDetachedFromWindow() {
        // The task is cancelled before super runs, so it is stopped before the framework finishes
        // detaching the view.
        renderer.refreshTask.cancel()
        super.onDetachedFromWindow()
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        // Any state other than VISIBLE, whether INVISIBLE or GONE, cancels refresh.
        if (visibility == View.VISIBLE) renderer.refreshTask.schedule(renderer)
        else renderer.refreshTask.cancel()
    }
}
