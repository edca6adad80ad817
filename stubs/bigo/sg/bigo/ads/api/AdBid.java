/*
 * Stand-in for the Bigo Ads SDK, which ships as an AAR from Bigo's own repository and talks to
 * Bigo's ad service. Only what the bigo adapter calls; ads are built from the request.
 */
package sg.bigo.ads.api;

import java.util.ArrayList;
import java.util.List;

/**
 * The bid of an ad whose slot id ends in "@<price>", the price in USD per 1000 impressions.
 * The notices it sends to the ad service are kept in {@link #notices}.
 */
public final class AdBid {
    public static final List<String> notices = new ArrayList<>();
    private final double price;

    private AdBid(double price) {
        this.price = price;
    }

    static AdBid of(String slotId) {
        int at = slotId.lastIndexOf('@');
        return at < 0 ? null : new AdBid(Double.parseDouble(slotId.substring(at + 1)));
    }

    public double getPrice() {
        return price;
    }

    public void notifyWin(double price, String winnerName) {
        notices.add("win " + price + " " + winnerName);
    }

    public void notifyLoss(double price, String winnerName, int reason) {
        notices.add("loss " + price + " " + winnerName + " " + reason);
    }
}
