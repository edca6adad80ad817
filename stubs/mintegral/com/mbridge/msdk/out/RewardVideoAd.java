/*
 * Stand-in for the Mintegral SDK (com.mbridge.msdk), which ships from Mintegral's own repository and
 * talks to Mintegral's ad service. Only what the mintegral adapter calls; ads are built from the input.
 */
package com.mbridge.msdk.out;

import android.content.Context;
import android.content.Intent;

import com.mbridge.msdk.AdServer;
import com.mbridge.msdk.mbbid.common.BidResponsedEx;

import org.json.JSONObject;

/**
 * A rewarded video of a unit, loaded by itself or from a bid token. Showing it starts
 * RewardVideoActivity, which plays it once.
 */
public abstract class RewardVideoAd implements BaseExtraInterfaceForHandler {
    /**
     * The length of a video in milliseconds.
     */
    static final long VIDEO_LENGTH = 5000;
    static RewardVideoAd playing;

    private final Context context;
    private final String unitId;
    final MBridgeIds ids = new MBridgeIds();
    RewardVideoListener listener;
    private String creativeId;
    private boolean ready;

    RewardVideoAd(Context context, String placementId, String unitId) {
        this.context = context;
        this.unitId = unitId;
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    /**
     * Ignores the mute flag, so sound is never switched; Mintegral's handler mutes or unmutes the
     * video by this value.
     */
    public void playVideoMute(int mute) {
    }

    @Override
    public void setExtraInfo(JSONObject extraInfo) {
    }

    public String getCreativeIdWithUnitId() {
        return creativeId;
    }

    void load(String token) {
        AdServer.respond(() -> {
            BidResponsedEx bid = AdServer.findBid(token);
            if (unitId == null || unitId.isEmpty()) listener.onVideoLoadFail(ids, "EXCEPTION_UNIT_NOT_FOUND");
            else if (token != null && bid == null) listener.onVideoLoadFail(ids, "EXCEPTION_RETURN_EMPTY");
            else {
                creativeId = bid != null ? bid.getCid() : "creative-" + unitId;
                ready = true;
                listener.onLoadSuccess(ids);
                listener.onVideoLoadSuccess(ids);
            }
        });
    }

    boolean ready() {
        return ready;
    }

    void show() {
        if (!ready) {
            listener.onShowFail(ids, "no ads available can show");
            return;
        }
        ready = false;
        playing = this;
        context.startActivity(new Intent(context, RewardVideoActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
