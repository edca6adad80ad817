// Stand-in for AppLovin's SDK, which can't be had here: only what the applovin package calls.
package com.applovin.impl;

import java.util.HashMap;
import java.util.Map;

/**
 * A setting's key; every key registers itself in d by its name.
 */
public final class sj {
    private static final Map<String, sj> d = new HashMap<>();

    public final String name;
    public final Object defaultValue;

    sj(String name, Object defaultValue) {
        this.name = name;
        this.defaultValue = defaultValue;
        d.put(name, this);
    }
}
