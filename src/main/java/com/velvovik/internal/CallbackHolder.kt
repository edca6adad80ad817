package com.velvovik.internal

import java.lang.ref.WeakReference

/**
 * Holds one object weakly, so a pending task does not keep it alive.
 */
class CallbackHolder(@JvmField var ref: WeakReference<*>?)
