/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads), which ships
 * from Google's own repository and talks to Google's ad service. Only what the google adapter
 * calls; ads are built from the request.
 */
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;

public final class AppOpenAd extends FullScreenAd {
    private AppOpenAd() {
    }

    public abstract static class AppOpenAdLoadCallback extends AdLoadCallback<AppOpenAd> {
    }

    public static void load(Context context, String adUnitId, AdRequest request, AppOpenAdLoadCallback callback) {
        load(adUnitId, request, callback, AppOpenAd::new);
    }

    public void show(Activity activity) {
        show(activity, null);
    }
}
