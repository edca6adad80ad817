/*
 * Stand-in for the Bigo Ads SDK, which ships as an AAR from Bigo's own repository and talks to
 * Bigo's ad service. Only what the bigo adapter calls; ads are built from the request.
 */
package sg.bigo.ads.api;

/**
 * What a load asks for: the slot and, for a bid won on a server, its bid.
 */
public abstract class AdRequest {
    String slotId = "";
    String bid;

    abstract Ad createAd();

    @SuppressWarnings("unchecked")
    public abstract static class Builder<B extends Builder<B, R>, R extends AdRequest> {
        final R request;

        Builder(R request) {
            this.request = request;
        }

        public B withSlotId(String slotId) {
            request.slotId = slotId == null ? "" : slotId;
            return (B) this;
        }

        public B withBid(String bid) {
            request.bid = bid;
            return (B) this;
        }

        public R build() {
            return request;
        }
    }
}
