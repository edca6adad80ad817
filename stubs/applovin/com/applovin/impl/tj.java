// Stand-in for AppLovin's SDK, which can't be had here: only what the applovin package calls.
package com.applovin.impl;

import java.util.HashMap;
import java.util.Map;

/**
 * The settings service: the value of each setting, its default until one is written.
 */
public final class tj {
    private final Map<sj, Object> values = new HashMap<>();

    public synchronized void a(sj setting, Object value) {
        values.put(setting, value);
    }

    public synchronized Object b(sj setting) { return values.containsKey(setting) ? values.get(setting) : setting.defaultValue; }
}
