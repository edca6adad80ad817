/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads), which ships
 * from Google's own repository and talks to Google's ad service. Only what the google adapter
 * calls; ads are built from the request.
 */
package com.google.android.gms.ads.nativead;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.ResponseInfo;

import java.util.Collections;
import java.util.List;

/**
 * A native ad of an ad unit: its headline is the unit id, its icon and image plain colours.
 */
public class NativeAd {
    private final String adUnitId;
    private final ResponseInfo responseInfo;
    final AdListener clickListener;
    private boolean destroyed;

    public NativeAd(String adUnitId, ResponseInfo responseInfo, AdListener clickListener) {
        this.adUnitId = adUnitId;
        this.responseInfo = responseInfo;
        this.clickListener = clickListener;
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd ad);
    }

    public abstract static class Image {
        public abstract Drawable getDrawable();

        public abstract Uri getUri();
    }

    private static Image image(int color) {
        return new Image() {
            @Override
            public Drawable getDrawable() {
                return new ColorDrawable(color);
            }

            @Override
            public Uri getUri() {
                return null;
            }
        };
    }

    public String getHeadline() {
        return adUnitId;
    }

    public String getBody() {
        return "An ad of " + adUnitId;
    }

    public String getCallToAction() {
        return "Open " + adUnitId;
    }

    /**
     * From 1.0 to 5.0, by the unit id.
     */
    public Double getStarRating() {
        return 1.0 + Math.floorMod(adUnitId.hashCode(), 41) / 10.0;
    }

    public String getAdvertiser() {
        return "Advertiser of " + adUnitId;
    }

    public String getStore() {
        // A fixed store name in this stub; the SDK returns the advertised app's store, or null
        // when the ad has none.
        return "Google Play";
    }

    public String getPrice() {
        return "$" + adUnitId.length() / 10.0;
    }

    public Image getIcon() {
        return image(Color.rgb(25, 118, 210));
    }

    public List<Image> getImages() {
        return Collections.singletonList(image(Color.rgb(56, 142, 60)));
    }

    public MediaContent getMediaContent() {
        return new MediaContent() {
            @Override
            public float getAspectRatio() {
                // A fixed ratio here, whatever the image; the SDK reports the ratio of the ad's
                // actual media.
                return 1.91f;
            }

            @Override
            public boolean hasVideoContent() {
                return false;
            }

            @Override
            public Drawable getMainImage() {
                return getImages().get(0).getDrawable();
            }
        };
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void destroy() {
        destroyed = true;
    }

    boolean isDestroyed() {
        return destroyed;
    }
}
