/*
 * Job wrapper that holds its runnable only through a weak reference, so a pending job does not
 * keep the runnable alive. Both run and cancel clear the reference and the handler, so afterwards
 * isActive is false and JobHandler stops repeating it.
 */
package com.velvovik.internal.threads

import android.os.Handler
import com.velvovik.internal.CallbackHolder
import com.velvovik.sdk.base.CASJob
import java.lang.ref.WeakReference

internal class WeakRunnableJob(work: Runnable, private var thread: Handler?) : CASJob {

    private val reference = CallbackHolder(WeakReference<Any>(work))

    override fun getThread(): Handler? {
        return thread
    }

    override fun setThread(handler: Handler) {
        thread = handler
    }

    override fun isActive(): Boolean {
        return reference.ref?.get() != null && thread != null
    }

    override fun cancel() {
        val work = reference.ref?.get() as Runnable?
        if (work != null) {
            // Removes any pending messages whose callback is this runnable.
            thread?.removeCallbacks(work)
            reference.ref = null
        }
        thread = null
    }

    override fun run() {
        val work = reference.ref?.get() as Runnable?
        work?.run()
        reference.ref = null
        thread = null
    }
}
