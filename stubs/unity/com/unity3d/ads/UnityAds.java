/*
 * Stand-in for the Unity Ads SDK (com.unity3d.ads:unity-ads), which ships from Unity's own
 * repository as an AAR and talks to Unity's ad service. Only what the unity adapter calls; ads
 * are built from the request.
 */
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Answers come on the main thread. A load needs the SDK initialized with a game id and a
 * placement id. A shown ad covers the activity and plays for {@link #PLAY_MILLIS}; a tap on it
 * is a click, and its Close button closes it, completed once it has played, else skipped.
 */
public final class UnityAds {
    public enum UnityAdsInitializationError { INVALID_ARGUMENT }

    public enum UnityAdsLoadError { INITIALIZE_FAILED, INVALID_ARGUMENT, NO_FILL, TIMEOUT }

    public enum UnityAdsShowError { NO_CONNECTION, INTERNAL_ERROR, TIMEOUT }

    public enum UnityAdsShowCompletionState { SKIPPED, COMPLETED }

    public static final long PLAY_MILLIS = 5000;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static String gameId;

    private UnityAds() {
    }

    /**
     * The testMode flag and the context are ignored here, while Unity Ads serves test ads instead
     * of live ones when testMode is true.
     */
    public static void initialize(Context context, String gameId, boolean testMode, IUnityAdsInitializationListener listener) {
        MAIN.post(() -> {
            if (gameId == null || gameId.isEmpty()) {
                listener.onInitializationFailed(UnityAdsInitializationError.INVALID_ARGUMENT, "Game id is empty");
                return;
            }
            UnityAds.gameId = gameId;
            listener.onInitializationComplete();
        });
    }

    /**
     * Null when a load of the placement can go ahead.
     */
    public static UnityAdsLoadError check(String placementId) {
        // Unity Ads itself has no public check method; this is the stub's own gate for a load,
        // which BannerView.load in this stub also uses.
        if (gameId == null) return UnityAdsLoadError.INITIALIZE_FAILED;
        if (placementId == null || placementId.isEmpty()) return UnityAdsLoadError.INVALID_ARGUMENT;
        return null;
    }

    public static void load(String placementId, UnityAdsLoadOptions options, IUnityAdsLoadListener listener) {
        MAIN.post(() -> {
            // This stub never answers NO_FILL or TIMEOUT, so every load that passes check
            // succeeds, while Unity Ads reports NO_FILL when it has no ad for the placement.
            UnityAdsLoadError error = check(placementId);
            if (error != null) listener.onUnityAdsFailedToLoad(placementId, error, "Load failed: " + error);
            else listener.onUnityAdsAdLoaded(placementId);
        });
    }

    /**
     * This stub shows any placement, whether or not a load succeeded, and never calls
     * onUnityAdsShowFailure, while Unity Ads reports a show failure for a placement that is not
     * ready to show.
     */
    public static void show(Activity activity, String placementId, UnityAdsShowOptions options, IUnityAdsShowListener listener) {
        ViewGroup root = activity.findViewById(android.R.id.content);
        FrameLayout screen = new FrameLayout(activity);
        screen.setBackgroundColor(Color.rgb(34, 34, 34));
        screen.setTag("ad");
        TextView text = new TextView(activity);
        text.setText("Ad " + placementId + " " + options.getObjectId());
        text.setTextColor(Color.WHITE);
        screen.addView(text, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        screen.setOnClickListener(view -> listener.onUnityAdsShowClick(placementId));
        long start = SystemClock.uptimeMillis();
        Button close = new Button(activity);
        close.setText("Close");
        close.setTag("close");
        close.setOnClickListener(view -> {
            root.removeView(screen);
            listener.onUnityAdsShowComplete(placementId, SystemClock.uptimeMillis() - start >= PLAY_MILLIS
                    ? UnityAdsShowCompletionState.COMPLETED : UnityAdsShowCompletionState.SKIPPED);
        });
        screen.addView(close, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        root.addView(screen, new FrameLayout.LayoutParams(-1, -1));
        listener.onUnityAdsShowStart(placementId);
    }
}
