/*
 * Runs one scheduled automatic load: it clears the job's thread field, then calls tryLoad only if
 * the loader still exists.
 */
package com.velvovik.internal.content

import com.velvovik.internal.threads.HandlerJob
import java.lang.ref.WeakReference

/**
 * A scheduled automatic load; a collected loader loads nothing.
 */
internal class AutoLoadTask(private val loaderRef: WeakReference<AdLoaderBase>) : HandlerJob() {
    override fun run() {
        thread = null
        loaderRef.get()?.tryLoad()
    }
}
