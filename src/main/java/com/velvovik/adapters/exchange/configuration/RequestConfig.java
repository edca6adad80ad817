/*
 * An immutable pair of timeouts set once in the constructor; the getters return them unchanged and
 * nothing checks their range, so any int given, negative included, is kept as is.
 */
package com.velvovik.adapters.exchange.configuration;

/**
 * Timeouts of the bid requests in ms; 0 keeps the default.
 */
public class RequestConfig {
    private final int readTimeout;
    private final int writeTimeout;

    public RequestConfig(int readTimeout, int writeTimeout) {
        this.readTimeout = readTimeout;
        this.writeTimeout = writeTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public int getWriteTimeout() {
        return writeTimeout;
    }
}
