// Stand-in for AppLovin's SDK, which can't be had here: only what the applovin package calls.
package com.applovin.mediation.adapter.listeners;

import android.os.Bundle;

import com.applovin.mediation.MaxReward;
import com.applovin.mediation.adapter.MaxAdapterError;

public interface MaxRewardedAdapterListener extends MaxAdapterListener {
    void onRewardedAdLoaded(Bundle extraInfo);

    void onRewardedAdLoadFailed(MaxAdapterError error);

    void onRewardedAdDisplayed(Bundle extraInfo);

    void onRewardedAdDisplayFailed(MaxAdapterError error, Bundle extraInfo);

    default void onRewardedAdDisplayFailed(MaxAdapterError error) {
        onRewardedAdDisplayFailed(error, null);
    }

    void onRewardedAdClicked();

    void onRewardedAdHidden();

    void onUserRewarded(MaxReward reward);
}
