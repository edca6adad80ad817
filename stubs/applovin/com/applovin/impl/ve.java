// Stand-in for AppLovin's SDK, which can't be had here: only what the applovin package calls.
package com.applovin.impl;

/**
 * The settings of the SDK, created when this class is initialized. The tracked ad is the MAX ad
 * whose load started last.
 */
public final class ve {
    public static final sj TRACKED_AD_FORMAT = new sj("saf", null);
    public static final sj TRACKED_AD_UNIT_ID = new sj("saui", null);
    public static final sj AUTO_INIT_MEDIATION_DEBUGGER = new sj("auto_init_mediation_debugger", true);
    public static final sj TEST_MODE_ENABLED = new sj("teouauiidb", true);

    private ve() {
    }
}
