// Stand-in for AppLovin's SDK, which can't be had here: only what the applovin package calls.
package com.applovin.adview;

import android.app.Activity;
import android.content.Context;

import com.applovin.impl.sdk.AdScreen;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinSdk;

public final class AppLovinInterstitialAd {
    private AppLovinInterstitialAd() {
    }

    /**
     * A dialog that shows an ad over the activity: displayed, a tap is a click, Close hides it.
     */
    public static AppLovinInterstitialAdDialog create(AppLovinSdk sdk, Context context) {
        return new AppLovinInterstitialAdDialog() {
            private AppLovinAdClickListener clickListener;
            private AppLovinAdDisplayListener displayListener;

            @Override
            public void setAdClickListener(AppLovinAdClickListener listener) {
                clickListener = listener;
            }

            @Override
            public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
                displayListener = listener;
            }

            @Override
            public void showAndRender(AppLovinAd ad) {
                AdScreen.show((Activity) context, ad.getZoneId(), () -> {
                    if (clickListener != null) clickListener.adClicked(ad);
                }, () -> {
                    if (displayListener != null) displayListener.adHidden(ad);
                });
                if (displayListener != null) displayListener.adDisplayed(ad);
            }
        };
    }
}
