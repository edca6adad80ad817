/*
 * A sample screen that starts CAS and, inside the init callback, adds a banner and a native view
 * to a vertical layout, then runs an interstitial followed by a rewarded ad. Full-screen ads are
 * chained through showScreenAd's next argument: each ad shows as soon as it loads, and its
 * dismissal starts the next one. So the rewarded ad loads only after the interstitial closes.
 * Every callback prints a line, and ExampleTest waits on those lines in standard output, so
 * changing their wording breaks that test.
 */
package example

import android.app.Activity
import android.os.Bundle
import android.widget.LinearLayout
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.AdStatusHandler
import com.cleversolutions.ads.AdViewListener
import com.cleversolutions.ads.android.CAS
import com.cleversolutions.ads.android.CASBannerView
import com.velvovik.internal.content.nativead.NativeAdLoader
import com.velvovik.internal.content.screen.InterstitialAdImpl
import com.velvovik.internal.content.screen.RewardedAdImpl
import com.velvovik.internal.content.screen.ScreenAdBase
import com.velvovik.sdk.AdContentInfo
import com.velvovik.sdk.AdFormat
import com.velvovik.sdk.OnAdImpressionListener
import com.velvovik.sdk.nativead.CASNativeView
import com.velvovik.sdk.nativead.NativeAdContent
import com.velvovik.sdk.nativead.NativeAdContentCallback
import com.velvovik.sdk.screen.ScreenAdContentCallback

/**
 * An app's screen with every kind of ad of its CAS ID: a banner, an interstitial, then a rewarded
 * ad, and a native ad. It prints what each callback receives.
 */
class ExampleActivity : Activity() {
    // The SDK holds its ad objects weakly: the app keeps them.
    private lateinit var interstitial: InterstitialAdImpl
    private lateinit var rewarded: RewardedAdImpl
    private lateinit var nativeLoader: NativeAdLoader

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val layout = LinearLayout(this)
        layout.orientation = LinearLayout.VERTICAL
        setContentView(layout)
        // The ads are created only once initialization reports back; until then the lateinit
        // fields are unset.
        CAS.initialize(this, CAS_ID) { config ->
            println("Initialized ${config.casId}, test mode ${config.isTestMode}")
            showBanner(layout)
            showNative(layout)
            interstitial = InterstitialAdImpl(this, CAS_ID)
            rewarded = RewardedAdImpl(this, CAS_ID)
            // The rewarded ad's next is empty, which ends the chain.
            showScreenAd(interstitial) { showScreenAd(rewarded) {} }
        }
    }

    private fun showBanner(layout: LinearLayout) {
        val banner = CASBannerView(this)
        banner.adListener = object : AdViewListener {
            override fun onAdViewLoaded(view: CASBannerView) = println("Banner loaded")
            override fun onAdViewFailed(view: CASBannerView, error: AdError) = println("Banner failed: $error")
            override fun onAdViewClicked(view: CASBannerView) = println("Banner clicked")
            override fun onAdViewPresented(view: CASBannerView, info: AdStatusHandler) =
                println("Banner presented: ${info.getNetwork()} CPM ${info.getCpm()}")
        }
        // The banner joins the layout before loadAd, so its ad appears on screen once it loads.
        layout.addView(banner)
        banner.loadAd()
    }

    private fun showNative(layout: LinearLayout) {
        val view = CASNativeView(this)
        view.adTemplateSize = AdSize.MEDIUM_RECTANGLE
        layout.addView(view)
        nativeLoader = NativeAdLoader(this, CAS_ID, object : NativeAdContentCallback {
            override fun onNativeAdLoaded(nativeAd: NativeAdContent, ad: AdContentInfo) {
                println("Native loaded: ${nativeAd.headline} from ${ad.sourceName}")
                // The view was added to the layout before loading, so the ad goes straight into an
                // attached view.
                view.setNativeAd(nativeAd)
            }
            override fun onNativeAdFailedToLoad(error: AdError) = println("Native failed: $error")
        })
        nativeLoader.tryLoad()
    }

    private fun showScreenAd(screenAd: ScreenAdBase, next: () -> Unit) {
        screenAd.contentCallback = object : ScreenAdContentCallback {
            override fun onAdLoaded(ad: AdContentInfo) {
                println("${ad.format.label} loaded from ${ad.sourceName}")
                // Shows on this activity as soon as the load succeeds.
                screenAd.showAd(this@ExampleActivity)
            }
            // A failure never calls next, so if the interstitial fails, the rewarded ad is never
            // loaded.
            override fun onAdFailedToLoad(format: AdFormat, error: AdError) = println("${format.label} failed: $error")
            override fun onAdShowed(ad: AdContentInfo) = println("${ad.format.label} shown")
            override fun onAdClicked(ad: AdContentInfo) = println("${ad.format.label} clicked")
            override fun onUserEarnedReward(ad: AdContentInfo) = println("${ad.format.label} reward")
            // Only dismissal moves the chain on; an ad that is shown but never closed holds the
            // next one back.
            override fun onAdDismissed(ad: AdContentInfo) {
                println("${ad.format.label} closed")
                next()
            }
        }
        // Reports each impression separately from contentCallback, with its revenue.
        screenAd.impressionListener = OnAdImpressionListener {
            println("${it.format.label} impression: revenue ${it.revenue} USD")
        }
        screenAd.tryLoad()
    }

    companion object {
        const val CAS_ID = "com.example.app"
    }
}
