/*
 * Same one-active-loader gating as StrongLoaderQueue, but loaders are held through WeakReferences
 * so waiting or active loaders can be collected. A collected active loader counts as a free slot.
 * Cleared references are dropped while queuing and skipped when failing or starting queued
 * loaders.
 */
package com.velvovik.internal.content

import com.velvovik.internal.mediation.MediationLayerListener
import com.velvovik.sdk.base.CASHandler
import com.cleversolutions.ads.AdError
import java.lang.ref.WeakReference

internal class WeakLoaderQueue : MediationLayerListener, Runnable {

    private val lock = Any()
    private var queue = ArrayDeque<WeakReference<AdLoaderBase>>()
    private var currentLoaderRef: WeakReference<AdLoaderBase>? = null

    override fun canShow(loader: AdLoaderBase): Boolean {
        val current = currentLoaderRef?.get()
        // An active loader that has been collected counts as free, so the caller takes the slot.
        if (current == null || current === loader) {
            currentLoaderRef = WeakReference(loader)
            return true
        } else {
            // Add loader to queue, dropping cleared references and duplicates
            synchronized(lock) {
                // Rotates through the queue exactly once, dropping cleared entries and this
                // loader, then appends the loader at the back. For example, [A, cleared, B] with
                // loader A becomes [B, A].
                for (i in 0 until queue.size) {
                    val item = queue.removeFirst()
                    val loaderItem = item.get()
                    if (loaderItem == null || loaderItem === loader) continue
                    queue.addLast(item)
                }
                queue.addLast(WeakReference(loader))
            }
            return false
        }
    }

    override fun onLayerFailed(loader: AdLoaderBase?, error: AdError?) {
        val current = currentLoaderRef?.get()
        // Once the active loader has been collected, a failure from any loader releases the slot.
        if (current != null && loader !== current) return

        // The slot is released before the queue is checked, so it is freed even when nothing is
        // waiting.
        currentLoaderRef = null

        // Show Queued or Cancel
        if (queue.isEmpty()) {
            // No more wait
        } else if (error != null) {
            // Cancel all request inside queue
            val queued: ArrayDeque<WeakReference<AdLoaderBase>>
            synchronized(lock) {
                queued = queue
                queue = ArrayDeque()
            }
            // Collected loaders are skipped, so only live ones receive the failure.
            while (queued.isNotEmpty()) {
                val item = queued.removeFirst().get()
                if (item != null) {
                    item.onAdLoadFailure(item.request, error)
                }
            }
        } else {
            // Execute later
            CASHandler.post(this)
        }
    }

    override fun run() {
        // Another loader that claimed the slot through canShow before this posted run keeps it,
        // and nothing is started.
        if (currentLoaderRef != null) {
            return
        }
        var loader: AdLoaderBase? = null
        synchronized(lock) {
            // The slot points at each popped reference in turn. If only cleared ones remain, it
            // ends on a cleared reference, which canShow treats as free.
            while (queue.isNotEmpty() && loader == null) {
                // Get next loader from queued
                val item = queue.removeFirst()
                loader = item.get()
                currentLoaderRef = item
            }
        }
        val next = loader
        if (next != null) {
            next.request.load(next)
        }
    }
}
