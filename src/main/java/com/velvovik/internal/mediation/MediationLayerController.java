/*
 * Declares, on top of DebugUnit, how one request's network ad unit layers are managed: setting
 * them up from two units, stepping through or indexing them, enabling, disabling or removing one,
 * and starting, stopping or releasing the load for listeners.
 */
package com.velvovik.internal.mediation;

import com.velvovik.internal.content.BaseAdRequest;
import com.velvovik.mediation.DebugUnit;

public interface MediationLayerController extends DebugUnit {

    NetworkAdUnit getCurrentLayer();

    void initLayers(BaseAdRequest request, NetworkAdUnit first, NetworkAdUnit second);

    void addListener(FormatAdLoader listener);

    void stop();

    int getLayerCount();

    boolean isReady();

    void release();

    NetworkAdUnit getNextLayer();

    NetworkAdUnit getLayerAt(int index);

    void setLayers(BaseAdRequest request, NetworkAdUnit first, NetworkAdUnit second);

    void removeLayer(NetworkAdUnit unit);

    void setLayerActive(NetworkAdUnit unit, boolean active);

    void beginRequest(FormatAdLoader listener);
}
