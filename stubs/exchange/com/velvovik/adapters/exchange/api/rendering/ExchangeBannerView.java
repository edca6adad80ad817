/*
 * Stand-in for the exchange's renderer (its banner and full-screen views and the plug-in renderer
 * registry), which is not rebuilt here: it shows a won bid's markup in a WebView and reports
 * rendered, impression, click and dismissal to the bridge's listeners.
 */
package com.velvovik.adapters.exchange.api.rendering;

import android.content.Context;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.velvovik.adapters.exchange.api.exceptions.ExchangeException;
import com.velvovik.adapters.exchange.configuration.BidConfig;
import com.velvovik.adapters.exchange.rendering.bidding.data.bid.BidResponse;
import com.velvovik.adapters.exchange.rendering.bidding.listeners.BannerBidListener;

/**
 * A banner: it renders the markup of the winning bid on the main thread; a tap on it is a click.
 */
public class ExchangeBannerView extends FrameLayout {
    private BannerBidListener listener;

    public ExchangeBannerView(Context context, BidConfig config) {
        super(context);
    }

    public void loadAd(BidResponse response, BannerBidListener listener, Object extra) {
        this.listener = listener;
        listener.onRenderStarted();
        String markup = response.winningBid() == null ? null : response.winningBid().adMarkup();
        if (markup == null || markup.isEmpty()) {
            listener.onRenderError(new ExchangeException("No markup to render"));
            return;
        }
        WebView web = new WebView(getContext());
        web.setTag("ad");
        web.loadDataWithBaseURL(null, markup, "text/html", "UTF-8", null);
        web.setOnClickListener(view -> {
            if (this.listener != null) this.listener.onAdClicked();
        });
        removeAllViews();
        addView(web, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        listener.onRenderSuccess();
    }

    public void destroy() {
        listener = null;
        removeAllViews();
    }
}
