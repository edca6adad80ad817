/*
 * Stores the application context of whatever context it is given in one static field; getContext
 * returns null until setContext runs, and a null argument throws NullPointerException.
 */
package com.velvovik.adapters.exchange.rendering.sdk;

import android.content.Context;

/**
 * The application context, which the exchange's adapter sets when it starts.
 */
public final class SdkContext {
    private static Context context;

    private SdkContext() {
    }

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        SdkContext.context = context.getApplicationContext();
    }
}
