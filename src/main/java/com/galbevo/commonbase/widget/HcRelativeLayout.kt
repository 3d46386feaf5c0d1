package com.galbevo.commonbase.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout

/** The app's RelativeLayout for rounded buttons (the shape comes from its background). */
class HcRelativeLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RelativeLayout(context, attrs)
