/*
 * Logs out locally: SpUtils drops the token key, so getToken then returns "", and AppCache is
 * emptied.
 */
package com.galbevo.commonbusiness.util

import com.galbevo.commonbusiness.cache.AppCache

object SessionManager {

    /** Ends the session here: the token and the cached merchant go (the login phone stays). */
    @JvmStatic
    fun clear() {
        SpUtils.saveToken(null)
        AppCache.getInstance().clear()
    }
}
