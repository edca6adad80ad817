/*
 * Stand-in for the Bigo Ads SDK, which ships as an AAR from Bigo's own repository and talks to
 * Bigo's ad service. Only what the bigo adapter calls; ads are built from the request.
 */
package sg.bigo.ads.api;

import android.os.Handler;
import android.os.Looper;

/**
 * Answers each load on the main thread: an empty slot id fails with code 1001, any other slot
 * gets an ad built from the request.
 */
public abstract class AdLoader {
    AdLoadListener listener;

    public void loadAd(AdRequest request) {
        AdLoadListener listener = this.listener;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (request.slotId.isEmpty()) listener.onError(new AdError(1001, "Invalid slot id"));
            else listener.onAdLoaded(request.createAd());
        });
    }

    @SuppressWarnings("unchecked")
    public abstract static class Builder<B extends Builder<B, L>, L extends AdLoader> {
        final L loader;

        Builder(L loader) {
            this.loader = loader;
        }

        public B withAdLoadListener(AdLoadListener listener) {
            loader.listener = listener;
            return (B) this;
        }

        /**
         * The mediation that asks, as JSON, for the ad service; nothing here reads it.
         */
        public B withExt(String ext) {
            return (B) this;
        }

        public L build() {
            return loader;
        }
    }
}
