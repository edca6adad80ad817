/*
 * Stand-in for the ironSource SDK (com.ironsource.sdk:mediationsdk), which ships from ironSource's
 * own repository and talks to ironSource's ad service. Only what the ironsource adapter calls; ads
 * are built from the request.
 */
package com.ironsource.mediationsdk;

public class ISBannerSize {
    public static final ISBannerSize BANNER = new ISBannerSize(320, 50);
    public static final ISBannerSize LARGE = new ISBannerSize(320, 90);
    public static final ISBannerSize RECTANGLE = new ISBannerSize(300, 250);
    private final int width;
    private final int height;
    private boolean adaptive;
    private ISContainerParams containerParams;

    private ISBannerSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean isAdaptive() {
        return adaptive;
    }

    public void setAdaptive(boolean adaptive) {
        this.adaptive = adaptive;
    }

    public ISContainerParams getContainerParams() {
        return containerParams;
    }

    public void setContainerParams(ISContainerParams containerParams) {
        this.containerParams = containerParams;
    }
}
