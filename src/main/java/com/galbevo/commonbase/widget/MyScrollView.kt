/*
 * Forwards every scroll-position change to at most one listener, after the ScrollView itself has
 * handled it.
 */
package com.galbevo.commonbase.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ScrollView

/** A ScrollView that reports its scroll position to one listener. */
class MyScrollView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ScrollView(context, attrs) {

    interface ScrollViewListener {
        fun onScrollChanged(scrollX: Int, scrollY: Int, oldX: Int, oldY: Int)
    }

    private var listener: ScrollViewListener? = null

    /**
     * A new listener replaces the old one; null stops the reports.
     */
    fun setScrollViewListener(listener: ScrollViewListener?) {
        this.listener = listener
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        listener?.onScrollChanged(l, t, oldl, oldt)
    }
}
