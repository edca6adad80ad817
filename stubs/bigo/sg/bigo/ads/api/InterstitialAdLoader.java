/*
 * Stand-in for the Bigo Ads SDK, which ships as an AAR from Bigo's own repository and talks to
 * Bigo's ad service. Only what the bigo adapter calls; ads are built from the request.
 */
package sg.bigo.ads.api;

public final class InterstitialAdLoader extends AdLoader {
    public static final class Builder extends AdLoader.Builder<Builder, InterstitialAdLoader> {
        public Builder() {
            super(new InterstitialAdLoader());
        }
    }
}
