/*
 * Assembles one OpenRTB request object from a BidConfig plus global state: ExchangeSettings,
 * TargetingParams, TargetingUtils, PrivacySettings and SdkContext. combine picks or creates a
 * builder, and applyConfig must set the config before build runs, because build reads config on
 * its first line and a null config throws NullPointerException. Each build gets a new random UUID
 * as the request id.
 */
package com.velvovik.adapters.exchange.rendering.models.openrtb.bidRequests;

import android.content.Context;
import android.util.Pair;

import com.velvovik.adapters.exchange.AdSizeSpec;
import com.velvovik.adapters.exchange.ExchangeSettings;
import com.velvovik.adapters.exchange.TargetingParams;
import com.velvovik.adapters.exchange.api.data.AdCreativeType;
import com.velvovik.adapters.exchange.configuration.BidConfig;
import com.velvovik.adapters.exchange.rendering.models.AdDisplayMode;
import com.velvovik.adapters.exchange.rendering.sdk.PrivacySettings;
import com.velvovik.adapters.exchange.rendering.sdk.SdkContext;
import com.velvovik.adapters.exchange.rendering.utils.helpers.TargetingUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * Builds the OpenRTB 2.5 bid request of a BidConfig: one impression, the app, the device, the
 * user and the privacy regulations, prices in USD.
 */
public class BidRequestBuilder {
    /**
     * Null until applyConfig runs, and build depends on it.
     */
    private BidConfig config;

    /**
     * The server's parameters when a response sent some, else a builder still to be given its
     * config.
     */
    public static BidRequestBuilder combine(BidRequestBuilder serverParameters, BidConfig config) {
        // Returns the given builder itself, so a server builder is reused and the next applyConfig
        // replaces its config.
        return serverParameters != null ? serverParameters : new BidRequestBuilder();
    }

    /**
     * The config that the builder builds from.
     */
    public void applyConfig(BidConfig config) {
        this.config = config;
    }

    public JSONObject build() throws JSONException {
        // The floor goes through Float.toString so the double keeps the float's short decimal
        // form: 0.1f becomes 0.1, not 0.10000000149011612 as plain widening would give.
        JSONObject imp = new JSONObject()
                .put("id", "1")
                .put("tagid", config.getPlacementId())
                .put("bidfloor", Double.parseDouble(Float.toString(config.getBidFloor())))
                .put("bidfloorcur", "USD")
                .put("secure", ExchangeSettings.isSecure() ? 1 : 0)
                .put("instl", config.getDisplayMode() == AdDisplayMode.FULLSCREEN ? 1 : 0);
        // rwdd is added only for rewarded configs; otherwise the key is absent, not 0.
        if (config.isRewarded()) imp.put("rwdd", 1);
        // A config that allows VAST gets only a video object with mp4 as its one MIME type. Every
        // other config gets a banner, even one with no sizes, in which case the banner has no
        // format list.
        if (!config.getCreativeTypes().contains(AdCreativeType.VAST)) {
            JSONObject banner = new JSONObject();
            if (config.getAdSizes() != null) {
                JSONArray formats = new JSONArray();
                // Each size becomes one {w, h} entry, in the order getSizes returns them.
                for (AdSizeSpec size : config.getAdSizes().getSizes()) {
                    formats.put(new JSONObject().put("w", size.getWidth()).put("h", size.getHeight()));
                }
                banner.put("format", formats);
            }
            imp.put("banner", banner);
        } else {
            imp.put("video", new JSONObject().put("mimes", new JSONArray().put("video/mp4")));
        }

        Context context = SdkContext.getContext();
        // With org.json, putting a null value leaves the key out, so a null package context,
        // custom data, advertising id, user id or keywords string simply drops that field.
        JSONObject app = new JSONObject()
                .put("bundle", context == null ? null : context.getPackageName())
                .put("storeurl", TargetingParams.getCustomData());
        JSONObject device = new JSONObject()
                .put("ifa", TargetingUtils.getAdvertisingId())
                .put("lmt", TargetingUtils.isLimitAdTracking() ? 1 : 0);
        Pair location = TargetingParams.getLocation();
        if (location != null) {
            // The pair is (longitude, latitude).
            device.put("geo", new JSONObject().put("lon", location.first).put("lat", location.second));
        }
        JSONObject user = new JSONObject()
                .put("id", TargetingParams.getUserId())
                .put("keywords", TargetingParams.getKeywordsString());
        // The birth year is sent only when positive; 0 or less is treated as unknown and omitted.
        if (TargetingParams.getBirthYear() > 0) user.put("yob", TargetingParams.getBirthYear());
        int gender = TargetingParams.getGender();
        // Gender codes 1 and 2 become M and F; any other code leaves gender out.
        if (gender == 1 || gender == 2) user.put("gender", gender == 1 ? "M" : "F");
        JSONObject regs = new JSONObject();
        // Each privacy field appears only when its Boolean is set, so null differs from false:
        // null omits the field, while false sends 0.
        if (PrivacySettings.getCoppa() != null) regs.put("coppa", PrivacySettings.getCoppa() ? 1 : 0);
        // GDPR goes under regs.ext rather than directly in regs.
        if (PrivacySettings.getGdpr() != null) {
            regs.put("ext", new JSONObject().put("gdpr", PrivacySettings.getGdpr() ? 1 : 0));
        }
        if (PrivacySettings.getCcpaOptOut() != null) {
            // The opt-out flag is the third character of the string: 1-Y- when opted out, 1-N-
            // when not.
            regs.put("us_privacy", PrivacySettings.getCcpaOptOut() ? "1-Y-" : "1-N-");
        }
        // tmax uses the same read timeout that RequestController sets on the connection, so the
        // exchange is told how long the client will wait.
        return new JSONObject()
                .put("id", UUID.randomUUID().toString())
                .put("imp", new JSONArray().put(imp))
                .put("app", app)
                .put("device", device)
                .put("user", user)
                .put("regs", regs)
                .put("cur", new JSONArray().put("USD"))
                .put("tmax", ExchangeSettings.getReadTimeout());
    }
}
