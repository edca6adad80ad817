/*
 * Runs one bid round trip per startRequest. A new thread builds the JSON request, posts it with
 * HttpURLConnection and reads the body. The outcome goes back through a main-looper Handler, so
 * listener calls run on the main thread. Each handled outcome ends in exactly one call: onResponse
 * for a body, failBid for everything else.
 */
package com.velvovik.adapters.exchange.rendering.networking.modelcontrollers;

import android.os.Handler;
import android.os.Looper;

import com.velvovik.adapters.exchange.ExchangeLog;
import com.velvovik.adapters.exchange.ExchangeSettings;
import com.velvovik.adapters.exchange.configuration.BidConfig;
import com.velvovik.adapters.exchange.rendering.models.openrtb.bidRequests.BidRequestBuilder;
import com.velvovik.adapters.exchange.rendering.networking.BidNetworkListener;
import com.velvovik.adapters.exchange.rendering.networking.parameters.RequestParameters;
import com.velvovik.adapters.exchange.rendering.networking.task.BidNetworkResponse;

import org.json.JSONException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Posts the bid request of a BidConfig to ExchangeSettings' endpoint on a thread of its own and
 * tells the listener on the main thread: the response, or "No bids" (HTTP 204 or an empty body),
 * "Timeout", "Network Error: ..." or another reason.
 */
public class RequestController {
    /**
     * Shared by all instances and bound to the main looper, so posts from the worker thread run on
     * the main thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final BidConfig config;
    private final BidNetworkListener listener;

    public RequestController(BidConfig config, RequestParameters parameters, BidNetworkListener listener) {
        this.config = config;
        this.listener = listener;
    }

    /**
     * Each call starts a new thread, so two calls send two requests and produce two listener
     * calls.
     */
    public void startRequest() {
        new Thread(this::send, "ExchangeBid").start();
    }

    private void send() {
        String endpoint = ExchangeSettings.getEndpointUrl();
        // Without an endpoint nothing is sent, but the listener still gets a failure.
        if (endpoint == null) {
            fail("The exchange endpoint is not set");
            return;
        }
        try {
            // combine with null always returns a fresh builder, so applyConfig must follow before
            // build.
            BidRequestBuilder builder = BidRequestBuilder.combine(null, config);
            builder.applyConfig(config);
            byte[] body = builder.build().toString().getBytes(StandardCharsets.UTF_8);
            HttpURLConnection connection = (HttpURLConnection) new URL(endpoint).openConnection();
            // The connect timeout comes from the write timeout and the read timeout from the read
            // timeout; both are in milliseconds, and 0 means no limit for HttpURLConnection.
            connection.setConnectTimeout(ExchangeSettings.getWriteTimeout());
            connection.setReadTimeout(ExchangeSettings.getReadTimeout());
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            // try-with-resources closes the stream once the body is written; getResponseCode then
            // waits for the answer.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            int code = connection.getResponseCode();
            // Only a 200 body is read; a 204 or any other code leaves the answer empty, which is
            // how a 204 ends up as No bids below.
            String answer = code == 200 ? read(connection.getInputStream()) : "";
            connection.disconnect();
            ExchangeLog.debug("Bid", config.getPlacementId() + " answered " + code + " " + answer);
            // For example, a 500 gives "Network Error: HTTP 500", while a 204 and a blank 200 both
            // give "No bids".
            if (code != 200 && code != 204) {
                fail("Network Error: HTTP " + code);
            } else if (answer.trim().isEmpty()) {
                fail("No bids");
            } else {
                MAIN.post(() -> listener.onResponse(new BidNetworkResponse(answer)));
            }
        } catch (SocketTimeoutException e) {
            // SocketTimeoutException extends IOException, so it must be caught first to report
            // Timeout instead of a network error.
            fail("Timeout");
        } catch (IOException e) {
            fail("Network Error: " + e.getMessage());
        } catch (JSONException e) {
            // A JSONException from build passes its own message on as the reason.
            fail(e.getMessage());
        }
    }

    private void fail(String reason) {
        MAIN.post(() -> listener.failBid(reason, 0L));
    }

    private static String read(InputStream stream) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Reads 4096-byte chunks until read returns no more bytes, then decodes the whole body as
        // UTF-8 at once, so a multi-byte character split across chunks still decodes correctly.
        for (int n; (n = stream.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
        return bytes.toString("UTF-8");
    }
}
