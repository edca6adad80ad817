/*
 * Base for jobs posted to an Android Handler, where a non-null Handler field is what marks the job
 * active.
 */
package com.velvovik.internal.threads;

import android.os.Handler;

import com.velvovik.sdk.base.CASJob;

public abstract class HandlerJob implements CASJob {

    public Handler thread;

    @Override
    public final void cancel() {
        // Copies the field to a local so the null check and the callback removal act on the same
        // Handler.
        Handler thread = this.thread;
        if (thread != null) thread.removeCallbacks(this);
        this.thread = null;
    }

    @Override
    public final Handler getThread() {
        return thread;
    }

    @Override
    public final boolean isActive() {
        return thread != null;
    }

    @Override
    public final void setThread(Handler thread) {
        this.thread = thread;
    }
}
