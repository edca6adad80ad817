/*
 * Stand-in for the Bigo Ads SDK, which ships as an AAR from Bigo's own repository and talks to
 * Bigo's ad service. Only what the bigo adapter calls; ads are built from the request.
 */
package sg.bigo.ads.api;

public final class RewardVideoAdRequest extends AdRequest {
    @Override
    Ad createAd() {
        return new RewardVideoAd(this);
    }

    public static final class Builder extends AdRequest.Builder<Builder, RewardVideoAdRequest> {
        public Builder() {
            super(new RewardVideoAdRequest());
        }
    }
}
