/*
 * Stand-in for the Bigo Ads SDK, which ships as an AAR from Bigo's own repository and talks to
 * Bigo's ad service. Only what the bigo adapter calls; ads are built from the request.
 */
package sg.bigo.ads.api;

public final class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);

    final int width;
    final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
