/*
 * Writes an error with its stack trace to the Android log at a chosen level.
 */
package com.velvovik.internal

import android.util.Log

internal object ErrorLogger {
    /**
     * Logs the message, then the prefix and the stack trace of the error.
     */
    fun logError(e: Throwable, prefix: StringBuilder, message: StringBuilder, level: Int, tag: String) {
        // Appends into the caller's message builder, changing it.
        Log.println(level, tag, message.append(prefix).append(Log.getStackTraceString(e)).toString())
    }
}
