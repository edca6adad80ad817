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

public final class InterstitialAd extends FullScreenAd {
    private InterstitialAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        load(adUnitId, request, callback, InterstitialAd::new);
    }

    public void show(Activity activity) {
        show(activity, null);
    }
}
