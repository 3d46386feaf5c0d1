/*
 * Reads display density and the platform's status_bar_height dimen through the application's
 * resources, so AppUtils.app must be set first.
 */
package com.galbevo.commonbusiness.util

object ScreenUtils {

    @JvmStatic
    fun px2dp(px: Int): Float = px / AppUtils.app.resources.displayMetrics.density

    /** The system status bar's height in px. */
    @JvmStatic
    fun getStatusBarHeight(): Int {
        val res = AppUtils.app.resources
        val id = res.getIdentifier("status_bar_height", "dimen", "android")
        // An unknown dimen gives id 0 and so height 0.
        return if (id > 0) res.getDimensionPixelSize(id) else 0
    }
}
