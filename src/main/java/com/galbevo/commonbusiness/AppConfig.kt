/*
 * Answers build questions on each read, from the running application and its app_env string.
 */
package com.galbevo.commonbusiness

import android.content.pm.ApplicationInfo
import com.galbevo.commonbusiness.util.AppUtils
import com.galbevo.zftpro.R

/** Build facts: debug build (the manifest's debuggable flag) and the backend environment. */
object AppConfig {

    val isDebugMode: Boolean
        get() = AppUtils.app.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0

    val env: String
        get() = AppUtils.app.getString(R.string.app_env)

    /**
     * Any env value other than "prod", including a misspelt one, counts as test.
     */
    val isTest: Boolean
        get() = env != "prod"
}
