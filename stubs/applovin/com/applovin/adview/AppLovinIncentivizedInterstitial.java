// Stand-in for AppLovin's SDK, which can't be had here: only what the applovin package calls.
package com.applovin.adview;

import android.content.Context;
import android.app.Activity;
import android.os.SystemClock;

import com.applovin.impl.sdk.AdScreen;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.Collections;

/**
 * A rewarded video of a zone. Its video plays for VIDEO_MS from the show; closed after that it was
 * fully watched and the reward is verified.
 */
public final class AppLovinIncentivizedInterstitial {
    public static final long VIDEO_MS = 15_000;

    private final String zoneId;
    private final AppLovinSdk sdk;
    private AppLovinAd ad;

    private AppLovinIncentivizedInterstitial(String zoneId, AppLovinSdk sdk) {
        this.zoneId = zoneId;
        this.sdk = sdk;
    }

    public static AppLovinIncentivizedInterstitial create(String zoneId, AppLovinSdk sdk) { return new AppLovinIncentivizedInterstitial(zoneId, sdk); }

    public void preload(AppLovinAdLoadListener listener) {
        sdk.getAdService().loadNextAdForZoneId(zoneId, new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd received) {
                ad = received;
                listener.adReceived(received);
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                listener.failedToReceiveAd(errorCode);
            }
        });
    }

    public boolean isAdReadyToDisplay() { return ad != null; }

    public void show(Context context, AppLovinAdRewardListener rewardListener,
                     AppLovinAdVideoPlaybackListener videoListener, AppLovinAdDisplayListener displayListener,
                     AppLovinAdClickListener clickListener) {
        AppLovinAd shown = ad;
        ad = null;
        long start = SystemClock.uptimeMillis();
        AdScreen.show((Activity) context, zoneId, () -> clickListener.adClicked(shown), () -> {
            // This stub plays no video: the percent watched is the time from show to close over a
            // fixed 15 seconds, so closing after 7.5 seconds gives 50. AppLovin reports the ad's
            // real playback instead.
            double percent = Math.min(100.0, (SystemClock.uptimeMillis() - start) * 100.0 / VIDEO_MS);
            videoListener.videoPlaybackEnded(shown, percent, percent >= 100.0);
            if (percent >= 100.0) rewardListener.userRewardVerified(shown, Collections.emptyMap());
            displayListener.adHidden(shown);
        });
        displayListener.adDisplayed(shown);
        videoListener.videoPlaybackBegan(shown);
    }
}
