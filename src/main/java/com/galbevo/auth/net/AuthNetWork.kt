/*
 * Holds the auth module's one AuthApi, which Retrofit builds on first use.
 */
package com.galbevo.auth.net

import com.galbevo.commonbusiness.net.RequestHelper

object AuthNetWork {

    private val api by lazy { RequestHelper.create(AuthApi::class.java) }

    @JvmStatic
    fun getAuthApi(): AuthApi = api
}
