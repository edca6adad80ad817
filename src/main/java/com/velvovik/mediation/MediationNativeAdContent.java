/*
 * Holds the assets of a native ad as an adapter sets them, and turns that content into views. It
 * gives a media view of its image, an ad choices view that is absent by default and, through
 * loadAdToView, a template view that lets the content stand in as a banner agent's ad. Adapters
 * fill the assets through the setters, and trackView links the shown views back to the network.
 * Expiry is a one-way flag: setAdExpired sets it and nothing here clears it.
 */
package com.velvovik.mediation;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velvovik.internal.AdManagerImpl;
import com.cleversolutions.ads.AdError;
import com.cleversolutions.ads.AdSize;
import com.velvovik.internal.content.AdLoaderBase;
import com.velvovik.mediation.api.MediationAdCallback;
import com.velvovik.mediation.core.MediationAd;
import com.velvovik.mediation.core.MediationAdBase;
import com.velvovik.sdk.nativead.CASNativeView;
import com.velvovik.sdk.nativead.NativeAdAssetViews;
import com.velvovik.sdk.nativead.NativeAdContent;

/**
 * A native ad loaded by an adapter, which sets its assets. Each content shows once: showing it
 * marks it expired.
 */
public abstract class MediationNativeAdContent extends MediationAdBase implements NativeAdContent {
    /**
     * The loader that delivered this content to the app.
     */
    public AdLoaderBase casLoader;

    /**
     * Text assets stay null until the adapter sets them; nothing here requires any of them.
     */
    private String headline;
    private String body;
    private String callToAction;
    private String advertiser;
    private String store;
    private String price;
    private String adLabel;
    private String reviewCount;
    /**
     * Boxed, so it stays null when no rating is set, unlike the float and int fields below, which
     * default to 0.
     */
    private Double starRating;
    /**
     * Each image may come as a drawable, a URI or both; createMediaContentView prefers the
     * drawable.
     */
    private Drawable icon;
    private Uri iconUri;
    private Drawable mediaImage;
    private Uri mediaImageUri;
    private float mediaContentAspectRatio;
    private int mediaContentHeightRequired;
    private boolean hasMediaContent;
    private boolean hasVideoContent;
    /**
     * Set only by setAdExpired and read by isExpired; nothing in this class resets it, so an
     * expired content stays expired.
     */
    private boolean expired;

    /**
     * The source id and placement id go to MediationAdBase, which derives sourceName from the id.
     */
    public MediationNativeAdContent(int sourceId, String placementId) {
        super(sourceId, placementId);
    }

    /**
     * Registers the shown views with the network.
     *
     * @param view      the view that shows the ad
     * @param container the view that holds the network's views
     */
    public abstract void trackView(ViewGroup view, ViewGroup container, NativeAdAssetViews assets,
                                   MediationAdCallback callback);

    /**
     * Returns null unless an adapter overrides it to supply the network's own ad choices view.
     */
    public View createAdChoicesContentView(Context context) {
        return null;
    }

    /**
     * By default an image of mediaImage, or of mediaImageUri once it is loaded.
     */
    public View createMediaContentView(Context context) {
        // A new view on each call, so every template that asks gets its own.
        ImageView image = new ImageView(context);
        if (mediaImage != null) {
            image.setImageDrawable(mediaImage);
        } else if (mediaImageUri != null) {
            // With neither a drawable nor a URI, the returned view is an empty ImageView.
            AdManagerImpl.INSTANCE.loadImage(mediaImageUri, image);
        }
        return image;
    }

    /**
     * Renders this content in the template of the size, as the view of a banner agent; the show
     * events of the content become the agent's own.
     */
    public View loadAdToView(MediationBannerAgent agent, AdSize size) {
        // Replaces any earlier callback of this content. Showed becomes the agent's shown event,
        // impression its revenue event and a click its click. A show failure goes to the agent's
        // own callback with the agent as the ad, and dismiss and reward are ignored.
        setCallback(new MediationAdCallback() {
            @Override
            public String getLogTag() {
                return agent.getLogTag();
            }

            @Override
            public void onAdShowed(MediationAd ad) {
                agent.onAdShown();
            }

            @Override
            public void onAdImpression(MediationAd ad) {
                agent.onAdRevenuePaid();
            }

            @Override
            public void onAdClicked(MediationAd ad) {
                agent.onAdClicked();
            }

            @Override
            public void onAdFailedToShow(MediationAd ad, AdError error) {
                // A failure is dropped while the agent has no callback.
                MediationAdCallback callback = agent.getCallback();
                if (callback != null) callback.onAdFailedToShow(agent, error);
            }

            @Override
            public void onAdDismissed(MediationAd ad) {
            }

            @Override
            public void onUserEarnedReward(MediationAd ad) {
            }
        });
        CASNativeView view = new CASNativeView(agent.getContext());
        view.setAdTemplateSize(size);
        view.setNativeAd(this);
        return view;
    }

    /**
     * One-way: there is no way back to false.
     */
    public void setAdExpired() {
        expired = true;
    }

    @Override
    public boolean isExpired() {
        return expired;
    }

    @Override
    public String getHeadline() {
        return headline;
    }

    public void setHeadline(String headline) {
        this.headline = headline;
    }

    @Override
    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    @Override
    public String getCallToAction() {
        return callToAction;
    }

    public void setCallToAction(String callToAction) {
        this.callToAction = callToAction;
    }

    @Override
    public String getAdvertiser() {
        return advertiser;
    }

    public void setAdvertiser(String advertiser) {
        this.advertiser = advertiser;
    }

    @Override
    public String getStore() {
        return store;
    }

    public void setStore(String store) {
        this.store = store;
    }

    @Override
    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    @Override
    public String getAdLabel() {
        return adLabel;
    }

    public void setAdLabel(String adLabel) {
        this.adLabel = adLabel;
    }

    @Override
    public String getReviewCount() {
        return reviewCount;
    }

    public void setReviewCount(String reviewCount) {
        this.reviewCount = reviewCount;
    }

    @Override
    public Double getStarRating() {
        return starRating;
    }

    public void setStarRating(Double starRating) {
        this.starRating = starRating;
    }

    @Override
    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    @Override
    public Uri getIconUri() {
        return iconUri;
    }

    public void setIconUri(Uri iconUri) {
        this.iconUri = iconUri;
    }

    @Override
    public Drawable getMediaImage() {
        return mediaImage;
    }

    public void setMediaImage(Drawable mediaImage) {
        this.mediaImage = mediaImage;
    }

    @Override
    public Uri getMediaImageUri() {
        return mediaImageUri;
    }

    public void setMediaImageUri(Uri mediaImageUri) {
        this.mediaImageUri = mediaImageUri;
    }

    @Override
    public float getMediaContentAspectRatio() {
        return mediaContentAspectRatio;
    }

    /**
     * Stays 0 until set; no range is checked here.
     */
    public void setMediaContentAspectRatio(float mediaContentAspectRatio) {
        this.mediaContentAspectRatio = mediaContentAspectRatio;
    }

    /**
     * The least height in dp the media needs; a template lower than that shows no media.
     */
    public int getMediaContentHeightRequired() {
        return mediaContentHeightRequired;
    }

    /**
     * Defaults to 0, so with no value set no template is too low for the media.
     */
    public void setMediaContentHeightRequired(int mediaContentHeightRequired) {
        this.mediaContentHeightRequired = mediaContentHeightRequired;
    }

    public boolean getHasMediaContent() {
        return hasMediaContent;
    }

    /**
     * Set apart from hasVideoContent and the media image fields; the setters do not update one
     * another.
     */
    public void setHasMediaContent(boolean hasMediaContent) {
        this.hasMediaContent = hasMediaContent;
    }

    public boolean getHasVideoContent() {
        return hasVideoContent;
    }

    public void setHasVideoContent(boolean hasVideoContent) {
        this.hasVideoContent = hasVideoContent;
    }
}
