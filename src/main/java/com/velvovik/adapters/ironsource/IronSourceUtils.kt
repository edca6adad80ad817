/*
 * Converts LevelPlay data into mediation values: ad info and impression data fill MediationAdBase
 * fields, error codes become AdError values, network names become display names or numeric source
 * ids, and banner sizes become ISBannerSize objects. The ad classes call applyAdInfo when an ad is
 * ready or opened, and toAdError when a load or show fails.
 */
package com.velvovik.adapters.ironsource

import com.velvovik.mediation.MediationAgent
import com.velvovik.mediation.MediationBannerAgent
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.cleversolutions.ads.AdError
import com.ironsource.mediationsdk.ISBannerSize
import com.ironsource.mediationsdk.ISContainerParams
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo
import com.ironsource.mediationsdk.impressionData.ImpressionData
import com.ironsource.mediationsdk.logger.IronSourceError
import java.util.Locale

/**
 * Null info leaves earlier values in place. creativeId holds the auction id so that impression
 * data can later be matched to this ad, and an empty id becomes null. A revenue of 0.0025 gives a
 * costPerMille of 2.5.
 */
internal fun MediationAdBase.applyAdInfo(info: AdInfo?) {
    if (info == null) return

    applySourceName(info.adNetwork)
    revenuePrecision = toPrecisionType(info.precision)
    placementId = info.instanceId
    costPerMille = info.revenue * 1000.0
    creativeId = info.auctionId.ifEmpty { null }
}

/**
 * Matching ignores case, and any unlisted or empty name falls back to IronSource.
 */
internal fun toNetworkName(nameInLP: String) = when (nameInLP.lowercase(Locale.ENGLISH)) {
    "facebook" -> "Facebook"
    "admob" -> "AdMob"
    "fyber" -> "DTExchange"
    "unityads" -> "Unity"
    "vungle" -> "Vungle"
    "hyprmx" -> "HyprMX"
    "smaato" -> "Smaato"
    else -> "IronSource"
}

internal fun toAdError(e: IronSourceError?) = toAdErrorFromCode(e?.errorCode, e?.errorMessage)

/**
 * A null code gives code 0 with a fixed message. Unlisted codes keep the message and add the raw
 * code, so code 9999 with message x gives "x; IS Code: 9999".
 */
internal fun toAdErrorFromCode(code: Int?, message: String?) = when (code) {
    null -> AdError(0, "Null error")

    508, 600, 601, 602, 603, 607, 612, 1010 -> AdError(7, message)

    510 -> AdError(3, message)
    520 -> AdError.NO_CONNECTION

    509, 606, 1024, 1035, 1058, 1158, 621, 3306 -> AdError.NO_FILL

    1063, 501, 502, 505, 506,
    615, 616, 715, 1018, 1019, 1020, 1021, 1029,
    1031, 2, 527, 626, 624 -> AdError(10, message)

    526 -> AdError.REACHED_CAP
    604 -> AdError(0, "Frequency capped")

    1022, 1036 -> AdError(12)

    608, 609, 1032, 1033, 1052, 1055 -> AdError(2, message)

    1064, 1065, 1066, 1067, 1068, 1069,
    1051, 1054, 1023, 1057 -> AdError(1, message)
    else -> AdError(0, "$message; IS Code: $code")
}

/**
 * Only unlisted names, null included, are also stored in sourceName, and they are paired with id
 * 32.
 */
internal fun MediationAdBase.applySourceName(name: String?) {
    val id = when (name?.lowercase(Locale.ENGLISH)) {
        "admob" -> 0
        "unityads" -> 4
        "vungle" -> 1
        "facebook" -> 9
        "ironsource" -> 14
        "fyber" -> 11
        "hyprmx" -> 16
        "smaato" -> 18
        else -> {
            sourceName = name
            32
        }
    }
    sourceId = id
}

internal fun MediationBannerAgent.toBannerSize(): ISBannerSize {
    val result = when (sizeId) {
        1 -> ISBannerSize.LARGE
        2 -> ISBannerSize.RECTANGLE
        else -> ISBannerSize.BANNER
    }
    // An adaptive size uses the agent's own width and height for the container. A fixed size
    // reuses the preset's dimensions, so sizeId 2 gives a container the size of RECTANGLE.
    if (size.isAdaptive) {
        result.isAdaptive = true
        result.containerParams = ISContainerParams(size.width, size.height)
    } else {
        result.isAdaptive = false
        result.containerParams = ISContainerParams(result.width, result.height)
    }
    return result
}

internal fun MediationBannerAdRequest.toBannerSizeForRequest(): ISBannerSize {
    val result = when (adSizeId) {
        1 -> ISBannerSize.LARGE
        2 -> ISBannerSize.RECTANGLE
        else -> ISBannerSize.BANNER
    }
    if (adSize.isAdaptive) {
        result.isAdaptive = true
        result.containerParams = ISContainerParams(adSize.width, adSize.height)
    } else {
        result.isAdaptive = false
        result.containerParams = ISContainerParams(result.width, result.height)
    }
    return result
}

internal fun MediationAgent.reportImpression(impression: ImpressionData) {
    val adUnit = impression.adUnit ?: return
    val type = adType.name.lowercase()
    // Revenue is reported only when the ad unit begins with the lowercased ad type name. A missing
    // network becomes IronSource, and missing revenue becomes 0.0.
    if (adUnit.startsWith(type)) {
        if (this is AdIdentity) {
            setNetworkName(toNetworkName(impression.adNetwork ?: ""))
            setCustomIdentifier(impression.instanceId)
        }
        onAdRevenuePaid(
            impression.revenue ?: 0.0,
            toBidFlag(impression.precision)
        )
    }
}

internal fun toBidFlag(precisionInLP: String) = if (precisionInLP == "BID") 1 else 0

internal fun toPrecisionType(precision: String?) = when (precision) {
    "BID" -> 1
    "CPM" -> 3
    "RATE" -> 2
    else -> 0
}
