package com.velvovik.internal.lastpagead

/**
 * Shows last-page ads; while none is set, waterfalls get no last-page unit.
 */
class LastPageAdController
