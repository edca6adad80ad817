/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads), which ships
 * from Google's own repository and talks to Google's ad service. Only what the google adapter
 * calls; ads are built from the request.
 */
package com.google.android.gms.ads.query;

import android.content.Context;
import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdServer;
import com.google.android.gms.ads.RequestReader;

/**
 * A bidding signal: the format and the query type the request asks for.
 */
public final class QueryInfo {
    private final String query;

    private QueryInfo(String query) {
        this.query = query;
    }

    public String getQuery() {
        return query;
    }

    public static void generate(Context context, AdFormat format, AdRequest request, QueryInfoGenerationCallback callback) {
        Bundle extras = RequestReader.extras(request, AdMobAdapter.class);
        String type = extras == null ? null : extras.getString("query_info_type");
        // The query is a readable "signal:FORMAT" string here, with ":type" added when the AdMob
        // extras give one, unlike the SDK's opaque signal; the context is ignored, and onFailure
        // is never called.
        String query = "signal:" + format.name() + (type == null ? "" : ":" + type);
        AdServer.respond(() -> callback.onSuccess(new QueryInfo(query)));
    }
}
