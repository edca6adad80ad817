/*
 * Stand-in for the Bigo Ads SDK, which ships as an AAR from Bigo's own repository and talks to
 * Bigo's ad service. Only what the bigo adapter calls; ads are built from the request.
 */
package sg.bigo.ads.api;

import android.view.View;

/**
 * A loaded ad. Its creative id is the bid it was loaded with, else its slot id.
 */
public abstract class Ad {
    final AdRequest request;
    private final AdBid bid;
    AdInteractionListener listener;
    private boolean destroyed;

    Ad(AdRequest request) {
        this.request = request;
        bid = AdBid.of(request.slotId);
    }

    /**
     * Null unless the slot bids.
     */
    public AdBid getBid() {
        return bid;
    }

    public String getCreativeId() {
        return request.bid != null ? request.bid : request.slotId;
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public boolean isExpired() {
        return destroyed;
    }

    public void destroy() {
        destroyed = true;
    }

    void reportImpressionOnScreen(View view) {
        if (view.isAttachedToWindow()) {
            listener.onAdImpression();
            return;
        }
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                listener.onAdImpression();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }
}
