/*
 * Exposes the unit identifier and network name of the ad that implements it.
 */
package com.velvovik.mediation;

/**
 * An ad that knows which unit and network served it.
 */
public interface MediationUnit {
    String getIdentifier();

    String getNetwork();
}
