/*
 * Stand-in for the Pangle Ads SDK, which ships as an AAR from the network's own repository and
 * talks to its ad service. Only what the pangle adapter calls; ads are built from the request.
 */
package com.bytedance.sdk.openadsdk.api.open;

import com.bytedance.sdk.openadsdk.api.PAGRequest;

public class PAGAppOpenRequest extends PAGRequest {
    /**
     * Answers come at once, within any timeout.
     */
    public void setTimeout(int milliseconds) {
    }
}
