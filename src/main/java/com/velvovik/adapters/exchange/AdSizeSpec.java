/*
 * An immutable pair of width and height in dp; BidAdSizes lists these as the sizes a banner bid
 * accepts.
 */
package com.velvovik.adapters.exchange;

/**
 * An ad size in dp.
 */
public final class AdSizeSpec {
    private final int width;
    private final int height;

    public AdSizeSpec(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
