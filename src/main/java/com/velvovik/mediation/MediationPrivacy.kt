/*
 * Reports per network whether GDPR consent was given and whether the user opted out of sale under
 * CCPA.
 */
package com.velvovik.mediation

/**
 * The user's privacy choices; null where unknown.
 */
interface MediationPrivacy {
    fun hasConsentGDPR(network: String): Boolean?
    fun isOutSaleCCPA(network: String): Boolean?
}
