/*
 * Stand-in for the Bigo Ads SDK, which ships as an AAR from Bigo's own repository and talks to
 * Bigo's ad service. Only what the bigo adapter calls; ads are built from the request.
 */
package sg.bigo.ads.api;

public final class BannerAdRequest extends AdRequest {
    AdSize size = AdSize.BANNER;

    @Override
    Ad createAd() {
        return new BannerAd(this);
    }

    public static final class Builder extends AdRequest.Builder<Builder, BannerAdRequest> {
        public Builder() {
            super(new BannerAdRequest());
        }

        /**
         * The ad takes the first size.
         */
        public Builder withAdSizes(AdSize... sizes) {
            request.size = sizes[0];
            return this;
        }
    }
}
