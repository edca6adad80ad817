/*
 * Static holder of one shared list, empty at start; getBidders returns that same list, so any
 * caller's additions are seen by all.
 */
package com.velvovik.adapters.exchange;

import java.util.ArrayList;
import java.util.List;

/**
 * The bidders registered with the exchange; none are registered here.
 */
public final class BidderRegistry {
    private static final List bidders = new ArrayList();

    private BidderRegistry() {
    }

    public static List getBidders() {
        return bidders;
    }
}
