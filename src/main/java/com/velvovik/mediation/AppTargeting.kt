/*
 * Supplies read-only facts about the app and device to networks; Session.targeting implements it.
 */
package com.velvovik.mediation

/**
 * What bid requests tell of the app and its device.
 */
interface AppTargeting {
    val appName: String?
    val appStoreUrl: String?
    val advertId: String?

    /**
     * 1 when the user limits ad tracking.
     */
    val advertLimitTracking: Int
}
