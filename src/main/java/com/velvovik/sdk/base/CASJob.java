/*
 * A cancellable Runnable bound to the Handler it runs on; CASHandler's delayed posts return it.
 */
package com.velvovik.sdk.base;

import android.os.Handler;

/**
 * Work posted to a handler, which repeats while it stays active.
 */
public interface CASJob extends Runnable {
    void cancel();

    Handler getThread();

    void setThread(Handler handler);

    boolean isActive();
}
