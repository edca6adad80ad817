/*
 * Builds and sends a server-side bid request for Vungle. bid() first checks configuration, network
 * and SDK state, then checks the placement's cached config against the requested ad type. It then
 * takes a bidding token and writes a JSON body whose imp carries the token plus a native, banner
 * or video object. Finally it POSTs the body to the endpoint URL. initAgent creates a banner agent
 * only for type 1 and returns null for every other type.
 */
package com.velvovik.adapters.vungle

import com.velvovik.mediation.MediationAgent
import com.velvovik.mediation.MediationInfo
import com.velvovik.mediation.bidding.BidRequest
import com.velvovik.mediation.bidding.BiddingUnit
import com.velvovik.sdk.base.CASHandler
import com.cleversolutions.ads.AdSize
import com.vungle.ads.VungleAds
import com.vungle.ads.internal.ConfigManager

class VungleBiddingUnit internal constructor(
    type: Int,
    data: MediationInfo,
    placementId: String,
    private val appId: String,
    private val publisherId: String,
    private val endPointId: String) : BiddingUnit(type, data, placementId) {

    // Native flag bit in the ad type
    private val nativeFormat: Boolean = (type and 8) == 8

    override fun bid(request: BidRequest) {
        // Missing configuration fails with code 10, and a missing connection fails with 8. Both
        // checks run before the SDK state is looked at.
        if (endPointId.isEmpty()) {
            onRequestFailed("Endpoint is not configured properly", 10, -1)
            return
        }
        if (publisherId.isEmpty()) {
            onRequestFailed("PublisherId is not configured properly", 10, -1)
            return
        }
        if (!CASHandler.isNetworkConnected()) {
            onRequestFailed("Not connection", 8, -1)
            return
        }
        if (!VungleAds.isInitialized()) {
            // An uninitialized SDK uses a separate failure path, with no code.
            onBidRequestFailed("Not initialized")
            return
        }

        // When the config has no entry for this placement, the format and header-bidding checks
        // are skipped and bidding continues.
        val placement = ConfigManager.getPlacement(placementId)
        if (placement != null) {
            // Type 1 is a banner: the native bit selects native, and a medium rectangle size
            // selects MREC. Type 2 is interstitial, 4 is rewarded, 64 is app open and 8 is native.
            // For example, type 9 sets the native bit but matches no branch, so it fails as an
            // invalid format.
            val isCompatible: Boolean = when (type) {
                1 -> if (nativeFormat) placement.isNative()
                else if (request.adSize == AdSize.MEDIUM_RECTANGLE) placement.isMREC() else placement.isBanner()
                2 -> placement.isInterstitial()
                4 -> placement.isRewardedVideo()
                64 -> placement.isAppOpen()
                8 -> placement.isNative()
                else -> false
            }
            if (!isCompatible) {
                onRequestFailed("Invalid placement format", 10, -1)
                return
            }
            if (!placement.headerBidding) {
                onRequestFailed("Placement is not bidding", 10, -1)
                return
            }
        }
        val token = VungleAds.getBiddingToken(request.context)
        // A null token or one shorter than 10 characters counts as empty and fails with code 8.
        if (token.isNullOrEmpty() || token.length < 10) {
            onRequestFailed("Bid token is empty", 8, -1)
            return
        }

        val body = request.createBody(1)
        body.run {
            // The imp opened here stays open until request.endImp below, so ext and the format
            // objects are written inside it.
            request.createImp(placementId, "Vungle", VungleAds.getSdkVersion(), this)
            key("ext").`object`().run {
                key("vungle").`object`().run {
                    key("bid_token").value(token)
                    endObject()
                }
                endObject()
            }
            // The native object is used when the native bit is set or the type is 8. A plain
            // banner gets a banner object plus an empty video object. All other types get the full
            // video object.
            if (nativeFormat || type == 8) {
                key("native").`object`().run {
                    request.appendNativeAd(true, this)
                    key("api").array().run {
                        value(5)
                        endArray()
                    }
                    key("battr").array().run {
                        value(5)
                        endArray()
                    }
                    endObject()
                }
            } else if (type == 1) {
                key("banner").`object`().run {
                    request.appendBanner(this)
                    endObject()
                }
                key("video").`object`().endObject()
            } else {
                // Full-screen video carries the screen size, mp4 only, durations from 0 to 60, and
                // bitrates from 250 to 9999.
                key("video").`object`().run {
                    request.appendScreenSize(this)
                    key("mimes").array().run {
                        value("video/mp4")
                        endArray()
                    }
                    key("protocols").array().run {
                        value(2)
                        value(5)
                        endArray()
                    }
                    key("skip").value(1)
                    key("skipmin").value(6)
                    key("skipafter").value(5)
                    key("minduration").value(0)
                    key("maxduration").value(60)
                    key("linearity").value(1)
                    key("minbitrate").value(250)
                    key("maxbitrate").value(9999)
                    key("boxingallowed").value(1)
                    key("playbackmethod").array().run {
                        value(1)
                        value(2)
                        value(3)
                        value(4)
                        endArray()
                    }
                    key("delivery").array().run {
                        value(2)
                        endArray()
                    }
                    key("pos").value(7)
                    endObject()
                }
            }
            request.endImp(this)
            // The app and user objects follow the imp. Each is closed right after it is created,
            // and the final endObject closes the root body.
            request.createApp(appId, publisherId, this).endObject()
            request.createUser(this).endObject()
            endObject()
        }
        // An EndPointURL setting replaces the base URL. endPointId is appended directly, so an id
        // of "abc" gives the base followed by "abc".
        val url = data.readSettings().optString("EndPointURL", endPointBaseURL) + endPointId
        processPOSTRequest(url, body.toString())
    }

    override fun initAgent(): MediationAgent? {
        // Only banner type 1 builds an agent here, and the native bit chooses the native banner
        // agent. Both depend on adMarkup being non-null at this point.
        return when (type) {
            1 -> {
                if (nativeFormat) {
                    VungleNativeBannerAgent(placementId, adMarkup!!)
                } else {
                    VungleBannerAgent(placementId, adMarkup!!)
                }
            }
            else -> null
        }
    }

    private companion object {
        private const val endPointBaseURL = "https://rtb.ads.vungle.com/bid/t/"
    }
}
