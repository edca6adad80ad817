/*
 * Keeps process-wide targeting and privacy values for ad requests in static state. Age, birth
 * year, language and custom data are stored here; gender, user id, keywords and location are read
 * from CAS.targetingOptions on every call, so they reflect its current values; GDPR and COPPA
 * flags are passed straight to PrivacySettings. Collection getters return the shared sets and maps
 * themselves.
 */
package com.velvovik.adapters.exchange;

import android.location.Location;
import android.text.TextUtils;
import android.util.Pair;

import com.velvovik.adapters.exchange.rendering.models.openrtb.bidRequests.OpenRtbUser;
import com.velvovik.adapters.exchange.rendering.sdk.PrivacySettings;
import com.cleversolutions.ads.android.CAS;

import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class TargetingParams {
    private static Integer age = null;
    private static String appBundle;
    private static int birthYear = 0;
    private static final Set blockedAdvertisers = new HashSet();
    private static final Set contentCategories = new HashSet();
    private static String consentString;
    private static String customData = "";
    private static final Map customParams = new HashMap();
    private static final Map extraParams = new HashMap();
    private static String language = "";
    private static String publisherDomain;
    private static String usPrivacy;
    private static OpenRtbUser user;
    private static String userAgent;

    /**
     * The bidder list comes from BidderRegistry, not from anything stored here.
     */
    public static List getAdapters() {
        return BidderRegistry.getBidders();
    }

    public static String getLanguage() {
        String str;
        // Reads under the class lock, the same monitor the static synchronized custom-data methods
        // use.
        synchronized (TargetingParams.class) {
            str = language;
        }
        return str;
    }

    public static Map getCustomParams() {
        return customParams;
    }

    public static Set getBlockedAdvertisers() {
        return blockedAdvertisers;
    }

    public static Set getContentCategories() {
        return contentCategories;
    }

    public static void setGdpr(Boolean applies) {
        PrivacySettings.setGdpr(applies);
    }

    public static void setCoppa(Boolean applies) {
        PrivacySettings.setCoppa(applies);
    }

    /**
     * A null age clears both age and birth year; a value outside 1 to 120 only logs an error and
     * keeps whatever was set before, so setAge(150) after setAge(30) leaves age 30.
     */
    public static void setAge(Integer age) {
        if (age == null) {
            birthYear = 0;
            TargetingParams.age = null;
        } else if (age.intValue() <= 0 || age.intValue() > 120) {
            ExchangeLog.error("TargetingParams", "Can't set age, it must be in range from 0 to 120");
        } else {
            // Age 30 gives the current year minus 30; month and day are ignored.
            birthYear = Calendar.getInstance().get(Calendar.YEAR) - age.intValue();
            TargetingParams.age = age;
        }
    }

    /**
     * Zero means no age has been set or it was cleared.
     */
    public static int getBirthYear() {
        return birthYear;
    }

    public static int getGender() {
        return CAS.targetingOptions.getGender();
    }

    public static String getUsPrivacy() {
        return usPrivacy;
    }

    public static String getPublisherDomain() {
        return publisherDomain;
    }

    public static String getUserAgent() {
        return userAgent;
    }

    public static Map getExtraParams() {
        return extraParams;
    }

    public static OpenRtbUser getUser() {
        return user;
    }

    public static String getUserId() {
        return CAS.targetingOptions.getUserID();
    }

    /**
     * Returns a comma-joined string, for example keywords sports and news give sports,news in set
     * iteration order; a null or empty set yields null rather than an empty string.
     */
    public static String getKeywordsString() {
        Set<String> keywords = CAS.targetingOptions.getKeywords();
        if (keywords == null) {
            return null;
        }
        String join = TextUtils.join(",", keywords);
        if (join.isEmpty()) {
            return null;
        }
        return join;
    }

    /**
     * The pair holds longitude first and latitude second, each narrowed from double to float, so
     * precision drops to about seven significant digits.
     */
    public static Pair getLocation() {
        Location location = CAS.targetingOptions.getLocation();
        if (location == null) {
            return null;
        }
        return new Pair(Float.valueOf((float) location.getLongitude()), Float.valueOf((float) location.getLatitude()));
    }

    /**
     * A static synchronized method already locks TargetingParams.class, so the inner block
     * re-enters the same monitor.
     */
    public static synchronized String getCustomData() {
        String str;
        synchronized (TargetingParams.class) {
            str = customData;
        }
        return str;
    }

    public static synchronized void setCustomData(String data) {
        synchronized (TargetingParams.class) {
            customData = data;
        }
    }

    public static String getAppBundle() {
        return appBundle;
    }

    public static String getConsentString() {
        return consentString;
    }
}
