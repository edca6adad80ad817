// Stand-in for AppLovin's SDK, which can't be had here: only what the applovin package calls.
package com.applovin.impl.mediation.ads;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The line items of each ad unit, as its publisher set them up with the ad service: custom
 * networks that a load tries in order before AppLovin's own ad.
 */
public final class MaxLineItems {
    private static final Map<String, List<MaxLineItems>> ITEMS = new HashMap<>();

    final String networkName;
    final String adapterClassName;
    final String placementId;
    final double cpm;

    private MaxLineItems(String networkName, String adapterClassName, String placementId, double cpm) {
        this.networkName = networkName;
        this.adapterClassName = adapterClassName;
        this.placementId = placementId;
        this.cpm = cpm;
    }

    /**
     * A line item of a custom network: its adapter class, its placement id for the adapter, and the
     * CPM price that the publisher set for it.
     */
    public static synchronized void add(String adUnitId, String networkName, String adapterClassName, String placementId,
                                        double cpm) {
        List<MaxLineItems> items = ITEMS.get(adUnitId);
        if (items == null) ITEMS.put(adUnitId, items = new ArrayList<>());
        items.add(new MaxLineItems(networkName, adapterClassName, placementId, cpm));
    }

    static synchronized List<MaxLineItems> of(String adUnitId) {
        List<MaxLineItems> items = ITEMS.get(adUnitId);
        return items == null ? new ArrayList<>() : new ArrayList<>(items);
    }

    Bundle serverParameters() {
        Bundle bundle = new Bundle();
        bundle.putString("network_name", networkName);
        return bundle;
    }
}
