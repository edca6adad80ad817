/*
 * Handler that runs jobs and repeats them, using the message's arg1 as the repeat delay.
 */
package com.velvovik.internal.threads

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.SystemClock
import android.util.Log
import com.velvovik.sdk.base.CASJob

internal class JobHandler(looper: Looper) : Handler(looper) {

    /**
     * Messages without a Runnable callback are dropped, and plain posts carry arg1 0, so they run
     * once.
     */
    override fun dispatchMessage(msg: Message) {
        val work = msg.callback
        if (work != null)
            runJob(msg.arg1, work)
    }

    fun postJob(delay: Int, work: Runnable): CASJob? {
        // Short delays are neither tracked nor repeated, and no job handle is returned. A delay
        // below 1 on this handler's own looper runs inline.
        if (delay < 50) {
            if (delay < 1 && looper == Looper.myLooper()) {
                runJob(0, work)
            } else {
                post(work)
            }
            return null
        }
        val job = if (work is CASJob) {
            work.setThread(this)
            work
        } else WeakRunnableJob(work, this)
        // The original runnable is the message callback, so removeCallbacks with it removes the
        // pending message.
        val message = Message.obtain(this, work)
        message.arg1 = delay
        try {
            if (sendMessageAtTime(message, SystemClock.uptimeMillis() + delay)) {
                return job
            }
            Log.println(
                Log.ERROR,
                "CAS.AI",
                "Service: Send job failed. See warnings for information"
            )
        } catch (e: IllegalStateException) {
            Log.println(
                Log.ERROR,
                "CAS.AI",
                "Service: Send job failed\n${Log.getStackTraceString(e)}"
            )
        }
        return null
    }

    fun runJob(delay: Int, work: Runnable) {
        work.run()
        // A job repeats only when its delay is over 40 ms and it is still active. Cancelling it,
        // or its weak target being collected, stops the loop.
        if (delay > 40 && work is CASJob
            && work.isActive
        ) {
            postJob(delay, work)
        }
    }
}
