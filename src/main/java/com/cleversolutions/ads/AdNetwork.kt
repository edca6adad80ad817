/*
 * Maps network ids to names by array index and back again. An id is a position in names, and an
 * empty slot is an id with no name.
 */
package com.cleversolutions.ads

import com.cleversolutions.ads.android.CAS

/**
 * Ad network ids and names. The name of an id is the "net" of its units in a configuration.
 */
object AdNetwork {
    private val names = arrayOf(
        "AdMob", "Vungle", "", "Chartboost", "UnityAds", "AppLovin", "", "StartApp",
        "DSPExchange", "Facebook", "InMobi", "DTExchange", "MyTarget", "PSVTarget", "IronSource",
        "Yandex", "HyprMX", "", "Smaato", "Bigo", "Ogury", "Madex", "LoopMe", "Mintegral",
        "Pangle", "YsoNetwork", "", "", "", "", "AdManager", "LastPage", "Custom", "CAS"
    )

    /**
     * Ids outside the array, meaning negative ones or any above 33, give an empty name, just like
     * the empty slots.
     */
    fun getAdapterName(sourceId: Int): String = names.getOrNull(sourceId) ?: ""

    /**
     * Example: id 2 has an empty slot, so its display name is "Network 2".
     */
    fun getDisplayName(sourceId: Int): String = getAdapterName(sourceId).ifEmpty { "Network $sourceId" }

    /**
     * Adapters ship with the SDK, so each needs the SDK's own version.
     */
    fun getAdapterMinVersion(sourceId: Int): String = CAS.getSDKVersion()

    /**
     * An unknown name gives 32, a custom network.
     */
    fun getAdapterId(net: String): Int {
        // The isEmpty check matters because indexOf("") finds slot 2; without it, an empty name
        // would map to id 2 instead of 32.
        val id = names.indexOf(net)
        return if (id < 0 || net.isEmpty()) 32 else id
    }
}
