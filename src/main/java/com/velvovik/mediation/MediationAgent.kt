/*
 * Makes one network placement both its own loader and its screen ad. loadAd records the pending
 * request, resets state and calls the subclass's requestAd, whose onAdLoaded or onAdFailedToLoad
 * then answers that request once and clears it. showScreen keeps the MediationAdCallback and posts
 * showAd to the main thread, and the onAdXxx calls pass show, impression, click, reward and
 * dismiss events to that callback. isExpired is the negation of isAdCached, so an unloaded or
 * shown agent counts as expired.
 */
package com.velvovik.mediation

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.View
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.AdNetwork
import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.android.CAS
import com.velvovik.internal.AdLayouts
import com.velvovik.internal.content.AdRequestBase
import com.velvovik.internal.content.AdSnapshot
import com.velvovik.internal.services.Session
import com.velvovik.mediation.api.MediationAdCallback
import com.velvovik.mediation.api.MediationAdExpiresCallback
import com.velvovik.mediation.bidding.BiddingUnit
import com.velvovik.mediation.core.MediationAdLoaderWork
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationScreenAd
import com.velvovik.sdk.base.CASHandler

/**
 * A legacy ad of a network: one object that loads, then shows, and reports both through the
 * onAdXxx calls of its subclass. The first load result answers the pending request.
 */
abstract class MediationAgent(override val placementId: String) :
    MediationScreenAd, MediationAdLoaderWork, MediationUnit, DebugUnit {

    /**
     * Reset from the request's mediationInfo on every loadAd when the request carries one.
     */
    override var sourceId = 32
    /**
     * Set to the floor at load, and to the CPM of the paid revenue later.
     */
    override var costPerMille = 0.0
    /**
     * 2 after loadAd; 1 or 3 after onAdRevenuePaid with a revenue.
     */
    override var revenuePrecision = 0
    override var expiresCallback: MediationAdExpiresCallback? = null
    var creativeIdentifier: String? = null
    var adType = AdType.None

    /**
     * The load request waiting for a result.
     */
    var request: MediationAdUnitRequest? = null
    /**
     * Set by showScreen; the event calls go nowhere while it is null.
     */
    var callback: MediationAdCallback? = null

    /**
     * The bidding unit that owns this agent while it bids.
     */
    var biddingUnit: BiddingUnit? = null

    private var loaded = false
    private var shown = false
    protected var waitForPayments = false
        private set
    /**
     * When false, showScreen fails with NO_CONNECTION while offline.
     */
    private var showWithoutNetwork = true

    override val sourceName: String?
        get() = AdNetwork.getDisplayName(sourceId)

    override val creativeId: String?
        get() = creativeIdentifier

    val context: Context
        get() = Session.contextService.getContext()

    val userID: String
        get() = CAS.targetingOptions.userID

    abstract fun requestAd()

    override fun loadAd(request: MediationAdUnitRequest) {
        // A new load replaces any pending request without answering it.
        this.request = request
        (request as? AdRequestBase)?.mediationInfo?.let { sourceId = it.sourceId }
        adType = AdSnapshot(request.format).adType
        // Until the network tells a price, the ad is worth the request's floor.
        costPerMille = request.floor
        revenuePrecision = 2
        loaded = false
        shown = false
        // Any throwable from requestAd, errors included, fails the load with code 0 and the
        // throwable's text.
        try {
            requestAd()
        } catch (e: Throwable) {
            onAdFailedToLoad(e.toString(), 0)
        }
    }

    /**
     * A bidding unit takes the result first; it may still fail the load through this agent.
     */
    open fun onAdLoaded() {
        loaded = true
        // With a bidding unit, the pending request stays set and is not answered here.
        biddingUnit?.let {
            it.onLoaded(this)
            return
        }
        // A second success after the request was answered only marks the agent loaded.
        val request = request ?: return
        this.request = null
        if (this is MediationBannerAgent) request.forBannerAd().onSuccess(this)
        else request.forScreenAd().onSuccess(this)
    }

    fun onAdFailedToLoad(code: Int) {
        onAdFailedToLoad(null, code)
    }

    /**
     * @param delay -1 for the default retry penalty of the code
     */
    fun onAdFailedToLoad(message: String?, code: Int, delay: Int = -1) {
        // Without a pending request the failure is dropped, so a load is answered at most once.
        val request = request ?: return
        this.request = null
        request.onFailure(AdError(code, message))
    }

    override fun showScreen(activity: Activity, callback: MediationAdCallback) {
        this.callback = callback
        // The connection check runs on the caller's thread, before anything is posted.
        if (!showWithoutNetwork && !Session.networkState.isConnected()) {
            callback.onAdFailedToShow(this, AdError.NO_CONNECTION)
            return
        }
        // The show runs on the main thread, and anything it throws becomes a show failure with
        // code 0.
        CASHandler.main {
            try {
                showAd(activity)
            } catch (e: Throwable) {
                onAdFailedToShow(e)
            }
        }
    }

    open fun showAd(activity: Activity) {
        // An agent that does not override showAd reports NOT_READY.
        onAdNotReadyToShow()
    }

    /**
     * The impression comes with the show unless the agent waits for the network's payment event.
     */
    fun onAdShown() {
        shown = true
        callback?.onAdShowed(this)
        if (!waitForPayments) callback?.onAdImpression(this)
    }

    fun onAdRevenuePaid() {
        callback?.onAdImpression(this)
    }

    /**
     * @param revenue USD of this impression
     * @param precision 1 when the revenue is exact, else 0
     */
    fun onAdRevenuePaid(revenue: Double, precision: Int) {
        // Revenue per impression becomes CPM: 0.002 USD gives 2.0.
        costPerMille = revenue * 1000.0
        // Any precision other than 1 is stored as 3.
        revenuePrecision = if (precision == 1) 1 else 3
        onAdRevenuePaid()
    }

    fun onAdClicked() {
        callback?.onAdClicked(this)
    }

    fun onAdCompleted() {
        callback?.onUserEarnedReward(this)
    }

    fun onAdClosed() {
        // A dismiss also marks the agent shown, so it is no longer cached even if onAdShown never
        // came.
        shown = true
        callback?.onAdDismissed(this)
    }

    fun onAdFailedToShow(error: Throwable) {
        callback?.onAdFailedToShow(this, AdError(0, error.message))
    }

    fun onAdNotReadyToShow() {
        callback?.onAdFailedToShow(this, AdError.NOT_READY)
    }

    fun setWaitForPayments(value: Boolean) {
        waitForPayments = value
    }

    fun setShowWithoutNetwork(value: Boolean) {
        showWithoutNetwork = value
    }

    /**
     * The base rule is a finished load with no show since.
     */
    open fun isAdCached(): Boolean = loaded && !shown

    override fun isExpired(): Boolean = !isAdCached()

    open fun disposeAd() {
        // Clears the pending request without answering it and drops the callback; shown keeps its
        // value.
        request = null
        callback = null
        loaded = false
    }

    override fun destroy() {
        disposeAd()
    }

    /**
     * @throws android.content.ActivityNotFoundException when no activity is resumed
     */
    fun findActivity(): Activity = Session.contextService.getActivity()

    /**
     * Runs onRequestMainThread on the main thread; what it throws fails the load.
     */
    fun requestMainThread() {
        CASHandler.main {
            try {
                // Fails the load like loadAd does, with code 0 and the throwable's text, and is
                // ignored once the request is answered.
                onRequestMainThread()
            } catch (e: Throwable) {
                onAdFailedToLoad(e.toString(), 0)
            }
        }
    }

    open fun onRequestMainThread() {}

    fun destroyMainThread(target: Any?) {
        // A null target posts nothing.
        if (target != null) CASHandler.main { onDestroyMainThread(target) }
    }

    open fun onDestroyMainThread(target: Any) {
        // By default only views are detached from their parent; other targets are left to
        // subclasses.
        if (target is View) AdLayouts.removeFromParent(target)
    }

    fun warning(message: String) {
        Log.println(Log.WARN, "CAS.AI", "$logTag: $message")
    }

    override fun getIdentifier(): String = placementId

    override fun getNetwork(): String = AdNetwork.getDisplayName(sourceId)

    /**
     * Joins the network's display name and the placement with " > ".
     */
    override fun getLogTag(): String = "${getNetwork()} > $placementId"
}
