/*
 * Wraps a render failure as an ad error with code zero; toString appends the cause's stack trace.
 */
package com.velvovik.internal.content

import android.util.Log

import com.cleversolutions.ads.AdError

class AdRenderError(title: String, val cause: Throwable):
    AdError(0, title) {

    override fun toString(): String {
        return super.getMessage() + "\nCause: " + Log.getStackTraceString(cause)
    }
}
