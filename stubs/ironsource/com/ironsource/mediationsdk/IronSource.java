/*
 * Stand-in for the ironSource SDK (com.ironsource.sdk:mediationsdk), which ships from ironSource's
 * own repository and talks to ironSource's ad service. Only what the ironsource adapter calls; ads
 * are built from the request.
 */
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ironsource.environment.ContextProvider;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyBannerLayout;
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyInterstitialListener;
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyRewardedVideoListener;
import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoManualListener;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The SDK's entry points. Once started with an app key, it loads demand-only instances by their
 * id, and LevelPlay serves one interstitial, one rewarded video and banners of ironSource itself,
 * each paying per impression as many micros as the app key's final digits say. Loads answer on
 * the main thread. A full-screen ad covers the activity, a tap on it is a click, and its Close
 * button earns the reward, if any, and closes it.
 */
public final class IronSource {
    static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final IronSourceError NO_ADS = new IronSourceError(509, "No ads to show");
    private static final CopyOnWriteArrayList<ImpressionDataListener> impressionListeners = new CopyOnWriteArrayList<>();
    private static final Set<String> readyInterstitials = ConcurrentHashMap.newKeySet();
    private static final Set<String> readyVideos = ConcurrentHashMap.newKeySet();
    private static final Map<String, ISDemandOnlyBannerLayout> demandOnlyBanners = new ConcurrentHashMap<>();
    private static volatile String appKey;
    private static int auctions;
    private static ISDemandOnlyInterstitialListener demandOnlyInterstitialListener;
    private static ISDemandOnlyRewardedVideoListener demandOnlyRewardedVideoListener;
    private static LevelPlayInterstitialListener interstitialListener;
    private static LevelPlayRewardedVideoManualListener rewardedVideoListener;
    private static AdInfo interstitial;
    private static AdInfo rewardedVideo;

    private IronSource() {
    }

    /**
     * Starts LevelPlay. The first non-empty app key stays.
     */
    public static synchronized void init(Context context, String appKey) {
        // The context is ignored here; nothing is fetched, so the SDK is ready as soon as a key is
        // stored.
        if (IronSource.appKey == null && appKey != null && !appKey.isEmpty()) IronSource.appKey = appKey;
    }

    public static void initISDemandOnly(Context context, String appKey) {
        init(context, appKey);
    }

    /**
     * Null when the SDK can load the instance.
     */
    static IronSourceError check(String instanceId) {
        if (appKey == null) return new IronSourceError(508, "Init has not been called");
        if (instanceId == null || instanceId.isEmpty()) return new IronSourceError(505, "Missing instance id");
        return null;
    }

    /**
     * An ad of ironSource itself for the ad unit; its auction id names the ad unit and the load.
     */
    static synchronized AdInfo newAdInfo(String adUnit) {
        // Revenue comes from the app key's trailing digits in this stub: a key "abc2500" gives
        // start 3, so 2500 / 1e6 = 0.0025, and a key ending in a letter gives 0.0; the SDK reports
        // what the auction actually paid.
        int start = appKey.length();
        while (start > 0 && Character.isDigit(appKey.charAt(start - 1))) start--;
        double revenue = start < appKey.length() ? Long.parseLong(appKey.substring(start)) / 1e6 : 0.0;
        return new AdInfo(adUnit + "#" + (++auctions), adUnit, adUnit, "ironSource", "BID", revenue);
    }

    static void impression(AdInfo info) {
        for (ImpressionDataListener listener : impressionListeners) listener.onImpressionSuccess(new ImpressionData(info));
    }

    public static void addImpressionDataListener(ImpressionDataListener listener) {
        impressionListeners.addIfAbsent(listener);
    }

    public static void removeImpressionDataListener(ImpressionDataListener listener) {
        impressionListeners.remove(listener);
    }

    public static void setISDemandOnlyInterstitialListener(ISDemandOnlyInterstitialListener listener) {
        demandOnlyInterstitialListener = listener;
    }

    public static boolean isISDemandOnlyInterstitialReady(String instanceId) {
        return readyInterstitials.contains(instanceId);
    }

    public static void loadISDemandOnlyInterstitial(Activity activity, String instanceId) {
        // The activity is ignored and no network call is made: unlike the SDK, which can fail for
        // lack of fill, this load always succeeds once init has a key and the instance id is not
        // empty.
        MAIN.post(() -> {
            IronSourceError error = check(instanceId);
            if (error != null) {
                demandOnlyInterstitialListener.onInterstitialAdLoadFailed(instanceId, error);
            } else {
                readyInterstitials.add(instanceId);
                demandOnlyInterstitialListener.onInterstitialAdReady(instanceId);
            }
        });
    }

    public static void showISDemandOnlyInterstitial(String instanceId) {
        ISDemandOnlyInterstitialListener listener = demandOnlyInterstitialListener;
        if (!readyInterstitials.remove(instanceId)) {
            listener.onInterstitialAdShowFailed(instanceId, NO_ADS);
            return;
        }
        cover(ContextProvider.getInstance().getCurrentActiveActivity(), () -> listener.onInterstitialAdOpened(instanceId),
                () -> listener.onInterstitialAdClicked(instanceId), () -> listener.onInterstitialAdClosed(instanceId));
    }

    public static void setISDemandOnlyRewardedVideoListener(ISDemandOnlyRewardedVideoListener listener) {
        demandOnlyRewardedVideoListener = listener;
    }

    public static boolean isISDemandOnlyRewardedVideoAvailable(String instanceId) {
        return readyVideos.contains(instanceId);
    }

    public static void loadISDemandOnlyRewardedVideo(Activity activity, String instanceId) {
        MAIN.post(() -> {
            IronSourceError error = check(instanceId);
            if (error != null) {
                demandOnlyRewardedVideoListener.onRewardedVideoAdLoadFailed(instanceId, error);
            } else {
                readyVideos.add(instanceId);
                demandOnlyRewardedVideoListener.onRewardedVideoAdLoadSuccess(instanceId);
            }
        });
    }

    public static void showISDemandOnlyRewardedVideo(String instanceId) {
        ISDemandOnlyRewardedVideoListener listener = demandOnlyRewardedVideoListener;
        if (!readyVideos.remove(instanceId)) {
            listener.onRewardedVideoAdShowFailed(instanceId, NO_ADS);
            return;
        }
        cover(ContextProvider.getInstance().getCurrentActiveActivity(), () -> listener.onRewardedVideoAdOpened(instanceId),
                () -> listener.onRewardedVideoAdClicked(instanceId), () -> {
                    listener.onRewardedVideoAdRewarded(instanceId);
                    listener.onRewardedVideoAdClosed(instanceId);
                });
    }

    public static ISDemandOnlyBannerLayout createBannerForDemandOnly(Activity activity, ISBannerSize size) {
        return new ISDemandOnlyBannerLayout(activity, size);
    }

    public static void loadISDemandOnlyBanner(Activity activity, ISDemandOnlyBannerLayout banner, String instanceId) {
        demandOnlyBanners.put(instanceId, banner);
        MAIN.post(() -> banner.onLoad(instanceId, check(instanceId)));
    }

    public static void destroyISDemandOnlyBanner(String instanceId) {
        ISDemandOnlyBannerLayout banner = demandOnlyBanners.remove(instanceId);
        if (banner != null) MAIN.post(banner::destroy);
    }

    public static void setLevelPlayInterstitialListener(LevelPlayInterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void loadInterstitial() {
        // As with demand-only loads, this one always succeeds once init has a key; each load
        // replaces any unshown interstitial with a new AdInfo.
        MAIN.post(() -> {
            IronSourceError error = check("interstitial");
            interstitial = error == null ? newAdInfo("interstitial") : null;
            if (error != null) interstitialListener.onAdLoadFailed(error);
            else interstitialListener.onAdReady(interstitial);
        });
    }

    public static void showInterstitial(Activity activity) {
        LevelPlayInterstitialListener listener = interstitialListener;
        AdInfo info = interstitial;
        interstitial = null;
        if (info == null) {
            listener.onAdShowFailed(NO_ADS, null);
            return;
        }
        cover(activity, () -> {
            listener.onAdOpened(info);
            listener.onAdShowSucceeded(info);
            impression(info);
        }, () -> listener.onAdClicked(info), () -> listener.onAdClosed(info));
    }

    public static void setLevelPlayRewardedVideoManualListener(LevelPlayRewardedVideoManualListener listener) {
        rewardedVideoListener = listener;
    }

    public static void loadRewardedVideo() {
        MAIN.post(() -> {
            IronSourceError error = check("rewarded_video");
            rewardedVideo = error == null ? newAdInfo("rewarded_video") : null;
            if (error != null) rewardedVideoListener.onAdLoadFailed(error);
            else rewardedVideoListener.onAdReady(rewardedVideo);
        });
    }

    public static boolean isRewardedVideoAvailable() {
        return rewardedVideo != null;
    }

    public static void showRewardedVideo(Activity activity) {
        LevelPlayRewardedVideoManualListener listener = rewardedVideoListener;
        AdInfo info = rewardedVideo;
        rewardedVideo = null;
        if (info == null) {
            listener.onAdShowFailed(NO_ADS, null);
            return;
        }
        cover(activity, () -> {
            listener.onAdOpened(info);
            impression(info);
        }, () -> listener.onAdClicked(new Placement(), info), () -> {
            listener.onAdRewarded(new Placement(), info);
            listener.onAdClosed(info);
        });
    }

    public static void loadBanner(IronSourceBannerLayout banner) {
        MAIN.post(banner.next);
    }

    public static void destroyBanner(IronSourceBannerLayout banner) {
        MAIN.post(banner::destroy);
    }

    private static void cover(Activity activity, Runnable opened, Runnable clicked, Runnable closed) {
        // Unlike the SDK, which shows a full-screen ad in an activity of its own, this stub lays a
        // black view over the given activity's content root and removes it when Close is tapped.
        ViewGroup root = activity.findViewById(android.R.id.content);
        FrameLayout screen = new FrameLayout(activity);
        screen.setBackgroundColor(Color.BLACK);
        screen.setTag("ad");
        TextView text = new TextView(activity);
        text.setText("Ad");
        text.setTextColor(Color.WHITE);
        screen.addView(text, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        screen.setOnClickListener(view -> clicked.run());
        Button close = new Button(activity);
        close.setText("Close");
        close.setTag("close");
        close.setOnClickListener(view -> {
            root.removeView(screen);
            closed.run();
        });
        screen.addView(close, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        root.addView(screen, new FrameLayout.LayoutParams(-1, -1));
        opened.run();
    }
}
