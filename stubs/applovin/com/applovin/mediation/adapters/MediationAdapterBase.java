// Stand-in for AppLovin's SDK, which can't be had here: only what the applovin package calls.
package com.applovin.mediation.adapters;

import android.content.Context;
import android.util.Log;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.adapter.MaxAdapter;
import com.applovin.sdk.AppLovinSdk;

public abstract class MediationAdapterBase implements MaxAdapter {
    private final AppLovinSdk sdk;

    public MediationAdapterBase(AppLovinSdk sdk) {
        this.sdk = sdk;
    }

    public Context getApplicationContext() { return sdk.getApplicationContext(); }
    public boolean shouldInitializeOnUiThread() { return true; }

    public boolean shouldLoadAdsOnUiThread(MaxAdFormat format) { return true; }

    protected void e(String message) {
        Log.e(getClass().getSimpleName(), message);
    }
}
