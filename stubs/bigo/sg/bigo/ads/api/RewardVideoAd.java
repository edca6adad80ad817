/*
 * Stand-in for the Bigo Ads SDK, which ships as an AAR from Bigo's own repository and talks to
 * Bigo's ad service. Only what the bigo adapter calls; ads are built from the request.
 */
package sg.bigo.ads.api;

/**
 * Closing the video earns its reward.
 */
public final class RewardVideoAd extends FullScreenAd {
    RewardVideoAd(RewardVideoAdRequest request) {
        super(request);
    }

    @Override
    void onButton(AdInteractionListener listener) {
        if (listener instanceof RewardAdInteractionListener) ((RewardAdInteractionListener) listener).onAdRewarded();
        super.onButton(listener);
    }
}
