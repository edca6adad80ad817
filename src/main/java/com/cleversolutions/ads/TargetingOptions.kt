/*
 * Mutable user data kept in CAS.targetingOptions; ExchangeAdapter reads age from it and sends it
 * only when it is above 0.
 */
package com.cleversolutions.ads

import android.location.Location

/**
 * What the app knows of its user, handed on to the ad networks.
 */
class TargetingOptions {
    var age = 0

    /**
     * 0 unknown, 1 male, 2 female.
     */
    var gender = 0
    var location: Location? = null
    var keywords: Set<String>? = null
    var contentUrl: String? = null
    var userID = ""
}
