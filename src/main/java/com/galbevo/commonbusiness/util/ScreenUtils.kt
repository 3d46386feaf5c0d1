package com.galbevo.commonbusiness.util

object ScreenUtils {

    @JvmStatic
    fun px2dp(px: Int): Float = px / AppUtils.app.resources.displayMetrics.density
}
