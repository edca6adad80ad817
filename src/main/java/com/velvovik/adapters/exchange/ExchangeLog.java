/*
 * Writes every message under the single log tag "CAS.Exchange" and prefixes it with the caller's
 * tag. debug reads the flag on every call, so toggling ExchangeSettings takes effect at once.
 */
package com.velvovik.adapters.exchange;

import android.util.Log;

/**
 * The exchange's log: errors always, debug messages while ExchangeSettings.isDebugLogs().
 */
public final class ExchangeLog {
    private ExchangeLog() {
    }

    public static void error(String tag, String message) {
        Log.e("CAS.Exchange", tag + ": " + message);
    }

    public static void debug(String tag, String message) {
        if (ExchangeSettings.isDebugLogs()) Log.d("CAS.Exchange", tag + ": " + message);
    }
}
