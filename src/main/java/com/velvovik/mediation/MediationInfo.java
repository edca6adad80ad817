/*
 * A read-only view of one configured unit, whose settings come either as JSON text or as a
 * MediationSettings object.
 */
package com.velvovik.mediation;

/**
 * One unit of a network in the configuration of a CAS ID.
 */
public interface MediationInfo {
    String getNet();

    int getSourceId();

    String getLabel();

    /**
     * Priority layer of the unit.
     */
    int getLvl();

    String getIdentifier();

    /**
     * The unit's settings as JSON text.
     */
    String getSettings();

    MediationSettings readSettings();

    void freeMemory();
}
