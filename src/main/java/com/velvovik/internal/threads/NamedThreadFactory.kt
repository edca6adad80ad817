/*
 * Keeps the default factory's thread settings but gives each thread a sequential name.
 */
package com.velvovik.internal.threads

import java.util.concurrent.Executors
import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

internal class NamedThreadFactory : ThreadFactory {

    private val delegate = Executors.defaultThreadFactory()
    private val threadCount = AtomicInteger()

    override fun newThread(r: Runnable): Thread {
        return delegate.newThread(r).apply {
            // The counter increments before use, so the first thread is CASHandler-1. The atomic
            // counter gives concurrent calls distinct numbers.
            name = "CASHandler-${threadCount.incrementAndGet()}"
        }
    }
}
