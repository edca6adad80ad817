// Stand-in for AppLovin's SDK, which can't be had here: only what the applovin package calls.
package com.applovin.mediation.adapter;

public class MaxAdapterError {
    public static final MaxAdapterError NO_FILL = new MaxAdapterError(204, "No Fill");
    public static final MaxAdapterError TIMEOUT = new MaxAdapterError(-1001, "Timeout");
    public static final MaxAdapterError NO_CONNECTION = new MaxAdapterError(-1009, "No Connection");
    public static final MaxAdapterError INTERNAL_ERROR = new MaxAdapterError(-5001, "Internal Error");
    public static final MaxAdapterError INVALID_CONFIGURATION = new MaxAdapterError(-5002, "Invalid Configuration");
    public static final MaxAdapterError AD_EXPIRED = new MaxAdapterError(-5003, "Ad Expired");
    public static final MaxAdapterError AD_DISPLAY_FAILED = new MaxAdapterError(-5004, "Ad Display Failed");
    public static final MaxAdapterError MISSING_ACTIVITY = new MaxAdapterError(-5005, "Missing Activity");

    private final int code;
    private final String message;
    private final int mediatedNetworkErrorCode;
    private final String mediatedNetworkErrorMessage;

    private MaxAdapterError(int code, String message) {
        this(code, message, 0, "");
    }

    public MaxAdapterError(int code, String message, int mediatedNetworkErrorCode, String mediatedNetworkErrorMessage) {
        this.code = code;
        this.message = message;
        this.mediatedNetworkErrorCode = mediatedNetworkErrorCode;
        this.mediatedNetworkErrorMessage = mediatedNetworkErrorMessage;
    }

    /**
     * The network's own code and message show only in toString here, while AppLovin's class also
     * has getters for them.
     */
    public int getCode() { return code; }
    public String getMessage() { return message; }

    @Override public String toString() { return code + " " + message + " (" + mediatedNetworkErrorCode + " " + mediatedNetworkErrorMessage + ")"; }
}
