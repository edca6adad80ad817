/*
 * Stand-in for the Mintegral SDK (com.mbridge.msdk), which ships from Mintegral's own repository and
 * talks to Mintegral's ad service. Only what the mintegral adapter calls; ads are built from the input.
 */
package com.mbridge.msdk.out;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Plays the video that show() handed over: a tap on it is a click; it completes after
 * VIDEO_LENGTH, and the Close button closes it, with the reward once it completed.
 */
public final class RewardVideoActivity extends Activity {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean complete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RewardVideoAd ad = RewardVideoAd.playing;
        RewardVideoAd.playing = null;
        if (ad == null) {
            finish();
            return;
        }
        RewardVideoListener listener = ad.listener;
        FrameLayout screen = new FrameLayout(this);
        screen.setBackgroundColor(Color.BLACK);
        screen.setTag("ad");
        TextView text = new TextView(this);
        text.setText("Video");
        text.setTextColor(Color.WHITE);
        screen.addView(text, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        screen.setOnClickListener(view -> listener.onVideoAdClicked(ad.ids));
        Button close = new Button(this);
        close.setText("Close");
        close.setTag("close");
        close.setOnClickListener(view -> {
            handler.removeCallbacksAndMessages(null);
            finish();
            listener.onAdClose(ad.ids, new RewardInfo(complete));
        });
        screen.addView(close, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        setContentView(screen);
        listener.onAdShow(ad.ids);
        handler.postDelayed(() -> {
            complete = true;
            listener.onVideoComplete(ad.ids);
            listener.onEndcardShow(ad.ids);
        }, RewardVideoAd.VIDEO_LENGTH);
    }
}
