/*
 * Stand-in for the Vungle SDK (com.vungle:vungle-ads), which ships from the network's own
 * repository and talks to its ad service. Only what the vungle adapter calls; ads are built from
 * the request.
 */
package com.vungle.ads;

public final class VungleAdSize {
    public static final VungleAdSize BANNER = new VungleAdSize(320, 50);
    public static final VungleAdSize BANNER_LEADERBOARD = new VungleAdSize(728, 90);
    public static final VungleAdSize MREC = new VungleAdSize(300, 250);

    final int width;
    final int height;

    private VungleAdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
