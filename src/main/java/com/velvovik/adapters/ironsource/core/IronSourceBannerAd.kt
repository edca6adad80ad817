/*
 * Loads a LevelPlay banner into its own view and hands that view to the mediation layer. loadAd
 * builds and sizes the view and starts the load, the ready callback reports success, createView
 * returns the same view and starts impression tracking, and destroy releases the view. Whether the
 * view has a parent decides both success reporting and the in-use check.
 */
package com.velvovik.adapters.ironsource.core

import android.view.View
import android.widget.FrameLayout
import com.velvovik.adapters.ironsource.IronSourceBannerView
import com.velvovik.adapters.ironsource.toBannerSizeForRequest
import com.velvovik.mediation.api.MediationAdCallback
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationBannerAd
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo
import com.ironsource.mediationsdk.sdk.LevelPlayBannerListener

internal class IronSourceBannerAd(
    id: String
) : IronSourceAdBase(id), MediationBannerAd, LevelPlayBannerListener {

    private var bannerView: IronSourceBannerView? = null

    override fun setInstanceInUse(value: Boolean) {
        super.setInstanceInUse(value)
    }

    /**
     * The instance counts as in use only while its view is attached. A detached banner therefore
     * skips impression listener removal in the base destroy.
     */
    override fun isInstanceInUse(): Boolean {
        return super.isInstanceInUse() && bannerView?.parent != null
    }

    override fun loadAd(request: MediationAdUnitRequest) {
        adRequest = request
        val request = request as MediationBannerAdRequest
        val size = request.toBannerSizeForRequest()
        val params = if (request.adSize.isAdaptive)
            request.createAdaptiveAdLayout() else request.createAdLayout()

        bannerView = IronSourceBannerView(request.contextService).apply {
            setBannerSize(size)
            setLevelPlayBannerListener(this@IronSourceBannerAd)
            layoutParams = FrameLayout.LayoutParams(params.width, params.height)

            IronSource.loadBanner(this)
        }
    }

    /**
     * The request is captured before the base call clears it. Success is reported only while the
     * view has no parent, so a ready callback after the view is attached is not passed on.
     */
    override fun onAdReady(info: AdInfo?) {
        val request = adRequest as? MediationBannerAdRequest
        super.onAdReady(info)
        if (bannerView?.parent == null) {
            request?.onSuccess(this)
        }
    }

    override fun createView(
        request: MediationBannerAdRequest,
        callback: MediationAdCallback
    ): View {
        IronSource.addImpressionDataListener(this)
        // This returns the view built by loadAd, so loadAd must have run first.
        return bannerView!!
    }

    override fun destroy() {
        // The base destroy runs first because its in-use check still needs bannerView. After that,
        // the view is destroyed unless it already was, and then dropped.
        super.destroy()
        bannerView?.apply {
            if (!isDestroyed) {
                IronSource.destroyBanner(this)
            }
            bannerView = null
        }
    }

    override fun onAdLoaded(info: AdInfo) {
        onAdReady(info)
    }

    override fun onAdScreenPresented(info: AdInfo?) {
        // Not handled.
    }

    override fun onAdScreenDismissed(info: AdInfo?) {
        // Not handled.
    }

    override fun onAdLeftApplication(info: AdInfo?) {
        // Not handled.
    }

}
