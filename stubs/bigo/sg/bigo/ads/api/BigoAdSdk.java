/*
 * Stand-in for the Bigo Ads SDK, which ships as an AAR from Bigo's own repository and talks to
 * Bigo's ad service. Only what the bigo adapter calls; ads are built from the request.
 */
package sg.bigo.ads.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class BigoAdSdk {
    public interface InitListener {
        void onInitialized();
    }

    static Context context;

    private BigoAdSdk() {
    }

    /**
     * Starts the SDK for the app id and answers on the main thread; the ads' views take its
     * context. An empty app id is refused.
     */
    public static void initialize(Context context, String appId, InitListener listener) {
        if (appId == null || appId.isEmpty()) throw new IllegalArgumentException("Bigo app id is empty");
        BigoAdSdk.context = context.getApplicationContext();
        new Handler(Looper.getMainLooper()).post(listener::onInitialized);
    }
}
