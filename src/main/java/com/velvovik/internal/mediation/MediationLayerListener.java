/*
 * Callbacks that each receive the calling loader: one reports its layer's failure with the error,
 * the other asks whether that loader may show.
 */
package com.velvovik.internal.mediation;

import com.cleversolutions.ads.AdError;
import com.velvovik.internal.content.AdLoaderBase;

public interface MediationLayerListener {

    void onLayerFailed(AdLoaderBase caller, AdError error);

    boolean canShow(AdLoaderBase caller);
}
