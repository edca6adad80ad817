/*
 * Stand-in for the ironSource SDK (com.ironsource.sdk:mediationsdk), which ships from ironSource's
 * own repository and talks to ironSource's ad service. Only what the ironsource adapter calls; ads
 * are built from the request.
 */
package com.ironsource.environment;

import android.app.Activity;

/**
 * The activity that demand-only ads show on.
 */
public final class ContextProvider {
    private static final ContextProvider INSTANCE = new ContextProvider();
    private Activity activity;

    private ContextProvider() {
    }

    public static ContextProvider getInstance() {
        return INSTANCE;
    }

    public void updateActivity(Activity activity) {
        this.activity = activity;
    }

    public Activity getCurrentActiveActivity() {
        return activity;
    }
}
