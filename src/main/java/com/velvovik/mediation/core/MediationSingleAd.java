/*
 * Lets a unit check whether the network ad instance it keeps is in use right now.
 */
package com.velvovik.mediation.core;

/**
 * An ad object that its network shows again and again, so its unit keeps it.
 */
public interface MediationSingleAd {
    boolean isInstanceInUse();
}
