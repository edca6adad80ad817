/*
 * Posts work either to the main thread or to one worker thread that starts lazily, each through
 * its own JobHandler. The delayed overloads return the CASJob so a caller can cancel it.
 */
package com.velvovik.sdk.base

import android.os.Handler
import android.os.Looper
import com.velvovik.internal.services.Session
import com.velvovik.internal.threads.JobHandler
import com.velvovik.internal.threads.NamedThreadFactory
import java.util.concurrent.SynchronousQueue

/**
 * The SDK's two threads: the main thread and one worker thread with a looper.
 */
object CASHandler {
    private val mainJobs = JobHandler(Looper.getMainLooper())

    /**
     * The first worker post starts the thread. The SynchronousQueue hands its looper back, and
     * take blocks until Looper.prepare has run, so the JobHandler always gets the worker's looper.
     */
    private val workerJobs: JobHandler by lazy {
        val looperQueue = SynchronousQueue<Looper>()
        NamedThreadFactory().newThread {
            Looper.prepare()
            looperQueue.put(Looper.myLooper()!!)
            Looper.loop()
        }.start()
        JobHandler(looperQueue.take())
    }

    val mainHandler: Handler
        get() = mainJobs

    fun post(task: Runnable) {
        workerJobs.postJob(0, task)
    }

    /**
     * The result is nullable, so callers must handle a null job.
     */
    fun post(delayMs: Int, task: Runnable): CASJob? = workerJobs.postJob(delayMs, task)

    fun main(task: Runnable) {
        mainJobs.postJob(0, task)
    }

    fun main(delayMs: Int, task: Runnable): CASJob? = mainJobs.postJob(delayMs, task)

    fun isNetworkConnected(): Boolean = Session.networkState.isConnected()
}
