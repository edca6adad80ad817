/*
 * A mutable holder of a size list; getSizes hands out the live list, so a caller that adds to it
 * changes this object.
 */
package com.velvovik.adapters.exchange;

import java.util.ArrayList;
import java.util.List;

/**
 * The sizes a banner bid accepts, the first one preferred.
 */
public final class BidAdSizes {
    private List<AdSizeSpec> sizes = new ArrayList<>();

    public List<AdSizeSpec> getSizes() {
        return sizes;
    }

    public void setSizes(List<AdSizeSpec> sizes) {
        this.sizes = sizes;
    }
}
