/*
 * Keeps the name AdContent compiling as a deprecated alias of AdContentInfo.
 */
package com.velvovik.sdk

/**
 * ReplaceWith lets IDEs rewrite AdContent uses to AdContentInfo.
 */
@Deprecated(
    "Renamed to AdContentInfo",
    ReplaceWith("AdContentInfo")
)
typealias AdContent = AdContentInfo
