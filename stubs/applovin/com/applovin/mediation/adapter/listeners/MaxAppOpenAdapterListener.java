// Stand-in for AppLovin's SDK, which can't be had here: only what the applovin package calls.
package com.applovin.mediation.adapter.listeners;

import android.os.Bundle;

import com.applovin.mediation.adapter.MaxAdapterError;

public interface MaxAppOpenAdapterListener extends MaxAdapterListener {
    void onAppOpenAdLoaded(Bundle extraInfo);

    void onAppOpenAdLoadFailed(MaxAdapterError error);

    void onAppOpenAdDisplayed(Bundle extraInfo);

    void onAppOpenAdDisplayFailed(MaxAdapterError error, Bundle extraInfo);

    default void onAppOpenAdDisplayFailed(MaxAdapterError error) {
        onAppOpenAdDisplayFailed(error, null);
    }

    void onAppOpenAdClicked();

    void onAppOpenAdHidden();
}
