/*
 * Stand-in for the Bigo Ads SDK, which ships as an AAR from Bigo's own repository and talks to
 * Bigo's ad service. Only what the bigo adapter calls; ads are built from the request.
 */
package sg.bigo.ads.api;

public class AdError {
    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
