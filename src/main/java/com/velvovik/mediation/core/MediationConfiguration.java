/*
 * A read-only view of a unit's settings. key builds a setting name from a field, ad type bits and
 * banner size, and can return null, as MediationRulesTest shows for a 320x32 size.
 */
package com.velvovik.mediation.core;

import com.cleversolutions.ads.AdSize;

import java.util.Set;

/**
 * A unit's settings as a network adapter reads them during initialization.
 */
public interface MediationConfiguration {
    String getUnitLabel();

    String getId(String field, int type, int format);

    Object getParameter(String key);

    long getParameter(String key, long defaultValue);

    Set<?> getParameterKeys();

    String key(String name, int adType, AdSize adSize, boolean ignoreMREC, boolean ignoreAdaptive);
}
