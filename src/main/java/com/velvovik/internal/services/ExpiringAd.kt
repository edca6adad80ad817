package com.velvovik.internal.services

import com.velvovik.mediation.core.MediationAd

/**
 * @param expirationTime the time in ms when the ad expires
 */
class ExpiringAd(val ad: MediationAd, val expirationTime: Long)
