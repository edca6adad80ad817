/*
 * Carries an error code with an optional message. getMessage falls back to a fixed text per code,
 * and toString returns that same text, so logs and string templates show it directly.
 */
package com.cleversolutions.ads;

/**
 * An error of an ad operation: a code and an optional message. Without a message, the text
 * describes the code.
 */
public class AdError {
    public static final AdError NOT_READY = new AdError(1);
    /**
     * Shares code 1 with NOT_READY and differs only in its message, so a comparison by code treats
     * both alike.
     */
    public static final AdError EXPIRED = new AdError(1, "Ad expired");
    public static final AdError TIMEOUT = new AdError(2);
    public static final AdError NO_FILL = new AdError(3);
    public static final AdError REACHED_CAP = new AdError(6);
    public static final AdError NO_CONNECTION = new AdError(8);

    private final int code;
    private final String message;

    public AdError(int code) {
        this(code, null);
    }

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        if (message != null) return message;
        // Codes with no case here, such as 0, 4 or 5, fall to the default text. Example: new
        // AdError(3) gives "No fill", while new AdError(3, "x") gives "x".
        switch (code) {
            case 1: return "Ad not ready";
            case 2: return "Timeout";
            case 3: return "No fill";
            case 6: return "Reached cap";
            case 7: return "Not initialized";
            case 8: return "No internet connection";
            case 10: return "Invalid configuration";
            case 11: return "Load interval not passed";
            case 12: return "Another ad is already displayed";
            case 13: return "Show blocked";
            default: return "Internal error";
        }
    }

    @Override
    public String toString() {
        return getMessage();
    }
}
