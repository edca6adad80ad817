/*
 * Stand-in for the Bigo Ads SDK, which ships as an AAR from Bigo's own repository and talks to
 * Bigo's ad service. Only what the bigo adapter calls; ads are built from the request.
 */
package sg.bigo.ads.api;

public final class SplashAdRequest extends AdRequest {
    int appLogo;
    String appName;

    @Override
    Ad createAd() {
        return new SplashAd(this);
    }

    public static final class Builder extends AdRequest.Builder<Builder, SplashAdRequest> {
        public Builder() {
            super(new SplashAdRequest());
        }

        /**
         * A drawable resource id; 0 shows no logo.
         */
        public Builder withAppLogo(int appLogo) {
            request.appLogo = appLogo;
            return this;
        }

        public Builder withAppName(String appName) {
            request.appName = appName;
            return this;
        }
    }
}
