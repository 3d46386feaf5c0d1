/*
 * Holds the process's Application for code that has no Context of its own; reading it before it is
 * set throws.
 */
package com.galbevo.commonbusiness.util

import android.app.Application

object AppUtils {

    /** The running application, set by App.onCreate. */
    @JvmStatic
    lateinit var app: Application

    @JvmStatic
    fun getVersionName(): String =
        app.packageManager.getPackageInfo(app.packageName, 0).versionName ?: ""
}
