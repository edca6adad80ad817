// Stand-in for AppLovin's SDK, which can't be had here: only what the applovin package calls.
package com.applovin.impl.sdk;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A full-screen ad over the activity: a tap on it is a click, its Close button closes it.
 */
public final class AdScreen {
    public static final Handler MAIN = new Handler(Looper.getMainLooper());

    private AdScreen() {
    }

    public static void show(Activity activity, String text, Runnable onClick, Runnable onClose) {
        ViewGroup root = activity.findViewById(android.R.id.content);
        FrameLayout screen = new FrameLayout(activity);
        screen.setBackgroundColor(Color.rgb(38, 50, 56));
        screen.setTag("ad");
        TextView label = new TextView(activity);
        label.setText(text);
        label.setTextColor(Color.WHITE);
        screen.addView(label, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        screen.setOnClickListener(view -> onClick.run());
        Button close = new Button(activity);
        close.setText("Close");
        close.setTag("close");
        close.setOnClickListener(view -> {
            root.removeView(screen);
            onClose.run();
        });
        screen.addView(close, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        root.addView(screen, new FrameLayout.LayoutParams(-1, -1));
    }
}
