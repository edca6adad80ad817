/*
 * Lets one loader at a time proceed and holds strong references to the loaders that are waiting.
 * The others queue in arrival order without duplicates. When the active loader's layer fails, the
 * queue is either emptied by failing every waiting loader with the error, or its next loader is
 * started on the handler. The lock guards only the queue; currentLoader is read and written
 * outside it.
 */
package com.velvovik.internal.content

import com.velvovik.internal.mediation.MediationLayerListener
import com.velvovik.sdk.base.CASHandler
import com.cleversolutions.ads.AdError

internal class StrongLoaderQueue : MediationLayerListener, Runnable {

    private val lock = Any()
    private var queue = ArrayDeque<AdLoaderBase>()
    private var currentLoader: AdLoaderBase? = null

    /**
     * An idle slot, or a repeat call from the active loader, is granted; any other loader is
     * queued once and told to wait.
     */
    override fun canShow(loader: AdLoaderBase): Boolean {
        val current = currentLoader
        return if (current == null || current === loader) {
            currentLoader = loader
            true
        } else {
            // Add loader to queue
            synchronized(lock) {
                if (!queue.contains(loader)) {
                    queue.addLast(loader)
                }
            }
            false
        }
    }

    /**
     * Failures from loaders other than the active one are ignored. A null error with waiting
     * loaders posts run to start the next one.
     */
    override fun onLayerFailed(loader: AdLoaderBase?, error: AdError?) {
        if (loader === currentLoader) {
            // Show Queued or Cancel
            if (queue.isEmpty()) {
                currentLoader = null
            } else if (error != null) {
                // Cancel all request inside queue
                val queued: ArrayDeque<AdLoaderBase>
                // The queue is swapped under the lock and failed outside it. Failure callbacks
                // therefore do not run while the lock is held, and loaders queued meanwhile land
                // in the new queue.
                synchronized(lock) {
                    queued = queue
                    queue = ArrayDeque()
                }
                while (queued.isNotEmpty()) {
                    val item = queued.removeFirst()
                    item.onAdLoadFailure(item.request, error)
                }
                currentLoader = null
            } else CASHandler.post(this)
        }
    }

    /**
     * Frees the slot, then hands it to the oldest queued loader, if any, and starts its request
     * with the loader itself as callback.
     */
    override fun run() {
        currentLoader = null

        synchronized(lock) {
            while (queue.isNotEmpty() && currentLoader == null) {
                // Get next loader from queued
                currentLoader = queue.removeFirst()
            }
        }
        val loader = currentLoader
        if (loader != null) {
            loader.request.load(loader)
        }
    }
}
