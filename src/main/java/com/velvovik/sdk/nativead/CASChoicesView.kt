package com.velvovik.sdk.nativead

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * Holds the AdChoices icon of a native ad; its gravity puts the icon in a corner.
 */
class CASChoicesView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs)
