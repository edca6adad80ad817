/*
 * Fires each notice URL as a GET on one shared background thread, so notices go out in the order
 * sendUrl was called and never block the caller. Only the status code is requested and the body is
 * never read. Failures are logged and dropped, with no retry.
 */
package com.velvovik.adapters.exchange.rendering.networking.tracking;

import com.velvovik.adapters.exchange.ExchangeLog;
import com.velvovik.adapters.exchange.ExchangeSettings;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends notice URLs (win, loss) with a GET, one after another on a thread of their own.
 */
public final class TrackingUtils {
    private static final ExecutorService SENDER = Executors.newSingleThreadExecutor();

    private TrackingUtils() {
    }

    public static void sendUrl(String url) {
        SENDER.execute(() -> {
            try {
                // openConnection does not connect yet; getResponseCode below opens the connection
                // and sends the request with GET, the default method.
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(ExchangeSettings.getReadTimeout());
                connection.setReadTimeout(ExchangeSettings.getReadTimeout());
                ExchangeLog.debug("Tracking", url + " answered " + connection.getResponseCode());
                connection.disconnect();
            } catch (IOException | IllegalArgumentException e) {
                ExchangeLog.error("Tracking", url + " failed: " + e);
            }
        });
    }
}
