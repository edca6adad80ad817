/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads), which ships
 * from Google's own repository and talks to Google's ad service. Only what the google adapter
 * calls; ads are built from the request.
 */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;

public final class InterstitialAd {
    private final FullScreenAd ad;

    private InterstitialAd(FullScreenAd ad) {
        this.ad = ad;
    }

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        FullScreenAd.load(adUnitId, request, callback, InterstitialAd::new);
    }

    public ResponseInfo getResponseInfo() {
        return ad.responseInfo;
    }

    public FullScreenContentCallback getFullScreenContentCallback() {
        return ad.contentCallback;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        ad.contentCallback = callback;
    }

    public OnPaidEventListener getOnPaidEventListener() {
        return ad.paidEventListener;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        ad.paidEventListener = listener;
    }

    public void show(Activity activity) {
        ad.show(activity, null);
    }
}
