/*
 * Lazily creates the single KssApi through RequestHelper, shared by all callers.
 */
package com.galbevo.zftpro.net

import com.galbevo.commonbusiness.net.RequestHelper

object KssNetWork {

    private val api by lazy { RequestHelper.create(KssApi::class.java) }

    @JvmStatic
    fun getKssApi(): KssApi = api
}
