/*
 * Mutable settings kept in CAS.settings. The fields are plain vars with no validation and no
 * synchronization.
 */
package com.cleversolutions.ads

/**
 * Settings shared by every CAS ID of the app.
 */
class AdsSettings {
    /**
     * Verbose logs of the mediation under the tag "CAS.AI".
     */
    @JvmField
    var debugMode = false

    /**
     * 5 is manual loading: ad views do not load by themselves.
     */
    @JvmField
    var loadingMode = 0

    /**
     * Seconds between banner refreshes; 0 turns refresh off.
     */
    @JvmField
    var bannerRefreshInterval = 30

    @JvmField
    var mutedAdSounds = false
}
