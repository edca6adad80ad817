/*
 * Stand-in for the ironSource SDK (com.ironsource.sdk:mediationsdk), which ships from ironSource's
 * own repository and talks to ironSource's ad service. Only what the ironsource adapter calls; ads
 * are built from the request.
 */
package com.ironsource.mediationsdk;

/**
 * The size of the container a banner fills.
 */
public class ISContainerParams {
    final int width;
    final int height;

    public ISContainerParams(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
