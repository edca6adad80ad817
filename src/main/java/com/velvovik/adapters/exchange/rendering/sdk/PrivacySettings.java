/*
 * Holds three process-wide, three-state flags that BidRequestBuilder reads on every build. A null
 * value leaves the matching field out of the request, while true and false send 1 or 0, or Y or N
 * for the CCPA opt-out.
 */
package com.velvovik.adapters.exchange.rendering.sdk;

/**
 * The privacy values of the bid requests; null where unknown.
 */
public final class PrivacySettings {
    private static Boolean gdpr;
    private static Boolean coppa;
    private static Boolean ccpaOptOut;

    private PrivacySettings() {
    }

    /**
     * Whether GDPR applies to the user.
     */
    public static Boolean getGdpr() {
        return gdpr;
    }

    public static void setGdpr(Boolean applies) {
        gdpr = applies;
    }

    /**
     * Whether COPPA applies to the user; null means unknown.
     */
    public static Boolean getCoppa() {
        return coppa;
    }

    public static void setCoppa(Boolean applies) {
        coppa = applies;
    }

    /**
     * Whether the user opted out of the sale of personal data under the CCPA.
     */
    public static Boolean getCcpaOptOut() {
        return ccpaOptOut;
    }

    public static void setCcpaOptOut(Boolean optOut) {
        ccpaOptOut = optOut;
    }
}
