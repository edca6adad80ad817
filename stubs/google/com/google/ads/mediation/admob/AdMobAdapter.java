/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads), which ships
 * from Google's own repository and talks to Google's ad service. Only what the google adapter
 * calls; ads are built from the request.
 */
package com.google.ads.mediation.admob;

/**
 * An empty class here, unlike the SDK's AdMob adapter.
 */
public final class AdMobAdapter {
}
