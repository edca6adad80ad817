// Stand-in for AppLovin's SDK, which can't be had here: only what the applovin package calls.
package com.applovin.impl.mediation.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.applovin.impl.pe;
import com.applovin.impl.sdk.AdScreen;
import com.applovin.impl.sdk.j;
import com.applovin.impl.mediation.MaxAdapterParametersImpl;
import com.applovin.impl.mediation.MaxRewardImpl;
import com.applovin.impl.mediation.MaxWaterfall;
import com.applovin.impl.ve;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.adapter.MaxAdapter;
import com.applovin.mediation.adapter.MaxAdapterError;
import com.applovin.mediation.adapter.MaxAppOpenAdapter;
import com.applovin.mediation.adapter.MaxInterstitialAdapter;
import com.applovin.mediation.adapter.MaxRewardedAdapter;
import com.applovin.mediation.adapter.listeners.MaxAppOpenAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxRewardedAdapterListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A full-screen MAX ad of an ad unit. A load tries the unit's line items in order, each through its
 * adapter and paying its CPM price, then fills with AppLovin's own ad: its revenue is the micros
 * that end the ad unit id, exactly. An empty ad unit id fails with -5603. Shown, it reports
 * displayed and revenue, then clicks, the reward (rewarded) and hidden; it shows once per load.
 */
public class MaxFullscreenAdImpl {
    public interface b {
        Activity getActivity();
    }

    private final String adUnitId;
    private final MaxAdFormat format;
    private final b activityProvider;
    private final j sdkCore;
    private final Map<String, Object> extraParameters = new HashMap<>();
    private MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private pe ad;
    private MaxAdapter adapter;
    private MaxAdapterParametersImpl adParameters;
    private boolean shown;

    public MaxFullscreenAdImpl(String adUnitId, MaxAdFormat format, b activityProvider, String tag, j sdkCore,
                               Context context) {
        this.adUnitId = adUnitId;
        this.format = format;
        this.activityProvider = activityProvider;
        this.sdkCore = sdkCore;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        revenueListener = listener;
    }

    public void setExtraParameter(String key, String value) {
        extraParameters.put(key, value);
    }

    public void loadAd() {
        destroyAdapter();
        ad = null;
        shown = false;
        if (sdkCore != null) {
            sdkCore.h0().a(ve.TRACKED_AD_FORMAT, format.getLabel());
            sdkCore.h0().a(ve.TRACKED_AD_UNIT_ID, adUnitId);
        }
        MaxWaterfall waterfall = new MaxWaterfall();
        AdScreen.MAIN.post(() -> {
            if (adUnitId == null || adUnitId.isEmpty()) {
                listener.onAdLoadFailed(adUnitId, waterfall.fail(-5603, "Invalid ad unit ID"));
            } else {
                tryLineItem(MaxLineItems.of(adUnitId), 0, waterfall);
            }
        });
    }

    private void tryLineItem(List<MaxLineItems> items, int index, MaxWaterfall waterfall) {
        if (index == items.size()) {
            int start = adUnitId.length();
            while (start > 0 && Character.isDigit(adUnitId.charAt(start - 1))) start--;
            // Where MAX takes revenue from its ad server, this stub reads the trailing digits of
            // the unit id as micros: "unit2500" gives 2500, so 0.0025 USD, and an id that ends in
            // no digit gives 0.
            long micros = start < adUnitId.length() ? Long.parseLong(adUnitId.substring(start)) : 0;
            delivered(new pe(adUnitId, "AppLovin", adUnitId, null, micros / 1e6, "exact", waterfall));
            return;
        }
        MaxLineItems item = items.get(index);
        waterfall.add(item.networkName, item.adapterClassName);
        MaxAdapterParametersImpl parameters = new MaxAdapterParametersImpl(adUnitId, format, item.placementId,
                null, item.serverParameters(), extraParameters);
        MaxAdapter candidate;
        try {
            candidate = (MaxAdapter) Class.forName(item.adapterClassName).getConstructor(AppLovinSdk.class)
                    .newInstance(sdkCore.sdk);
        } catch (ReflectiveOperationException e) {
            tryLineItem(items, index + 1, waterfall);
            return;
        }
        Activity activity = activityProvider.getActivity();
        candidate.initialize(parameters, activity, (status, message) -> {
        });
        Events events = new Events(() -> {
            adapter = candidate;
            adParameters = parameters;
            delivered(new pe(adUnitId, item.networkName, item.placementId, item.adapterClassName, item.cpm / 1000.0,
                    "publisher_defined", waterfall));
        }, () -> {
            candidate.onDestroy();
            tryLineItem(items, index + 1, waterfall);
        });
        // No timer guards the adapter's callbacks in this stub, so a line item that never reports
        // loaded or failed stalls the load, where MAX would time it out and move on.
        if (format == MaxAdFormat.REWARDED) ((MaxRewardedAdapter) candidate).loadRewardedAd(parameters, activity, events);
        else if (format == MaxAdFormat.APP_OPEN) ((MaxAppOpenAdapter) candidate).loadAppOpenAd(parameters, activity, events);
        else ((MaxInterstitialAdapter) candidate).loadInterstitialAd(parameters, activity, events);
    }

    private void delivered(pe loaded) {
        ad = loaded;
        listener.onAdLoaded(loaded);
    }

    public void showAd(String placement, String customData, Activity activity) {
        pe target = ad;
        if (target == null || shown) {
            if (target != null) listener.onAdDisplayFailed(target, new MaxWaterfall().fail(-24, "Ad not ready"));
            return;
        }
        shown = true;
        Events events = new Events(null, null);
        if (adapter instanceof MaxRewardedAdapter && format == MaxAdFormat.REWARDED) {
            ((MaxRewardedAdapter) adapter).showRewardedAd(adParameters, activity, events);
        } else if (adapter instanceof MaxAppOpenAdapter && format == MaxAdFormat.APP_OPEN) {
            ((MaxAppOpenAdapter) adapter).showAppOpenAd(adParameters, activity, events);
        } else if (adapter instanceof MaxInterstitialAdapter) {
            ((MaxInterstitialAdapter) adapter).showInterstitialAd(adParameters, activity, events);
        } else {
            // Where AppLovin would render its own creative, this stub shows a plain screen
            // labelled with the format; for a rewarded ad, closing that screen grants the default
            // reward just before hidden.
            AdScreen.show(activity, "AppLovin " + format.getLabel(), events::clicked, () -> {
                if (format == MaxAdFormat.REWARDED) events.onUserRewarded(MaxRewardImpl.createDefault());
                events.hidden();
            });
            events.displayed();
        }
    }

    public void destroy() {
        destroyAdapter();
        listener = null;
        revenueListener = null;
        ad = null;
    }

    private void destroyAdapter() {
        if (adapter != null) adapter.onDestroy();
        adapter = null;
    }

    /**
     * The events of the serving adapter, passed on to the app's listeners on the main thread.
     */
    private final class Events implements MaxInterstitialAdapterListener, MaxRewardedAdapterListener,
            MaxAppOpenAdapterListener {
        private final Runnable onLoaded;
        private final Runnable onFailed;

        Events(Runnable onLoaded, Runnable onFailed) {
            this.onLoaded = onLoaded;
            this.onFailed = onFailed;
        }

        void loaded() {
            AdScreen.MAIN.post(onLoaded);
        }

        void failed() {
            AdScreen.MAIN.post(onFailed);
        }

        void displayed() {
            AdScreen.MAIN.post(() -> {
                if (listener != null) listener.onAdDisplayed(ad);
                if (revenueListener != null) revenueListener.onAdRevenuePaid(ad);
            });
        }

        void displayFailed(MaxAdapterError error) {
            AdScreen.MAIN.post(() -> {
                if (listener != null) listener.onAdDisplayFailed(ad, new MaxWaterfall().fail(error.getCode(), error.getMessage()));
            });
        }

        void clicked() {
            AdScreen.MAIN.post(() -> {
                if (listener != null) listener.onAdClicked(ad);
            });
        }

        void hidden() {
            AdScreen.MAIN.post(() -> {
                if (listener != null) listener.onAdHidden(ad);
            });
        }

        @Override
        public void onUserRewarded(MaxReward reward) {
            AdScreen.MAIN.post(() -> {
                if (listener instanceof MaxRewardedAdListener) ((MaxRewardedAdListener) listener).onUserRewarded(ad, reward);
            });
        }

        @Override public void onInterstitialAdLoaded(Bundle extraInfo) { loaded(); }
        @Override public void onInterstitialAdLoadFailed(MaxAdapterError error) { failed(); }
        @Override public void onInterstitialAdDisplayed(Bundle extraInfo) { displayed(); }
        @Override public void onInterstitialAdDisplayFailed(MaxAdapterError error, Bundle extraInfo) { displayFailed(error); }
        @Override public void onInterstitialAdClicked() { clicked(); }
        @Override public void onInterstitialAdHidden() { hidden(); }
        @Override public void onRewardedAdLoaded(Bundle extraInfo) { loaded(); }
        @Override public void onRewardedAdLoadFailed(MaxAdapterError error) { failed(); }
        @Override public void onRewardedAdDisplayed(Bundle extraInfo) { displayed(); }
        @Override public void onRewardedAdDisplayFailed(MaxAdapterError error, Bundle extraInfo) { displayFailed(error); }
        @Override public void onRewardedAdClicked() { clicked(); }
        @Override public void onRewardedAdHidden() { hidden(); }
        @Override public void onAppOpenAdLoaded(Bundle extraInfo) { loaded(); }
        @Override public void onAppOpenAdLoadFailed(MaxAdapterError error) { failed(); }
        @Override public void onAppOpenAdDisplayed(Bundle extraInfo) { displayed(); }
        @Override public void onAppOpenAdDisplayFailed(MaxAdapterError error, Bundle extraInfo) { displayFailed(error); }
        @Override public void onAppOpenAdClicked() { clicked(); }
        @Override public void onAppOpenAdHidden() { hidden(); }
    }
}
