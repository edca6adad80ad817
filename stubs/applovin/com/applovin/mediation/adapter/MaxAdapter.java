// Stand-in for AppLovin's SDK, which can't be had here: only what the applovin package calls.
package com.applovin.mediation.adapter;

import android.app.Activity;

import com.applovin.mediation.adapter.parameters.MaxAdapterInitializationParameters;

/**
 * A network's adapter, which the host creates by class name with its AppLovinSdk.
 */
public interface MaxAdapter {
    /**
     * The SDK's enum also has NOT_INITIALIZED, INITIALIZING and INITIALIZED_UNKNOWN.
     */
    enum InitializationStatus { DOES_NOT_APPLY, INITIALIZED_FAILURE, INITIALIZED_SUCCESS }

    interface OnCompletionListener {
        void onCompletion(InitializationStatus status, String message);
    }

    void initialize(MaxAdapterInitializationParameters parameters, Activity activity, OnCompletionListener listener);

    String getSdkVersion();

    String getAdapterVersion();

    void onDestroy();
}
