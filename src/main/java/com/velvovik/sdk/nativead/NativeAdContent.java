/*
 * The assets of one loaded native ad. Each image comes as a Drawable or a Uri, and destroy
 * releases the ad.
 */
package com.velvovik.sdk.nativead;

import android.graphics.drawable.Drawable;
import android.net.Uri;

/**
 * The assets of a loaded native ad, which a CASNativeView shows.
 */
public interface NativeAdContent {
    String getHeadline();

    String getBody();

    String getCallToAction();

    String getAdvertiser();

    String getStore();

    String getPrice();

    String getAdLabel();

    String getReviewCount();

    /**
     * A boxed Double, so a missing rating can be null instead of 0.
     */
    Double getStarRating();

    Drawable getIcon();

    Uri getIconUri();

    Drawable getMediaImage();

    Uri getMediaImageUri();

    float getMediaContentAspectRatio();

    boolean isExpired();

    void destroy();
}
