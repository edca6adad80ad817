// Stand-in for AppLovin's SDK, which can't be had here: only what the applovin package calls.
package com.applovin.impl.mediation;

import com.applovin.mediation.MaxReward;

public final class MaxRewardImpl implements MaxReward {
    private MaxRewardImpl() {
    }

    /**
     * The reward of an ad unit that names none.
     */
    public static MaxReward createDefault() { return new MaxRewardImpl(); }
}
