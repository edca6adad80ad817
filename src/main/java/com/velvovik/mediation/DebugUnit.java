/*
 * Supplies the tag that log lines put before their message, as in "$logTag: message".
 */
package com.velvovik.mediation;

/**
 * A part of the mediation that names itself in log lines.
 */
public interface DebugUnit {
    String getLogTag();
}
