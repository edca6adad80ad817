/*
 * Splits work across threads: when run off the handler's looper it calls compute, stores the
 * result and posts itself. The second run then happens on that looper and passes the stored result
 * to deliver.
 */
package com.velvovik.internal.threads

import android.os.Handler
import android.os.Looper
import com.velvovik.sdk.base.CASHandler

internal abstract class HandlerTask(private val handler: Handler) : Runnable {

    constructor() : this(CASHandler.mainHandler)

    private var result: Any? = null

    abstract fun compute(): Any?

    abstract fun deliver(result: Any?)

    final override fun run() {
        if (handler.looper != Looper.myLooper()) {
            result = compute()
            handler.post(this)
        } else {
            // If the task is first run on the handler's own looper, compute is skipped and deliver
            // receives null.
            deliver(result)
        }
    }
}
