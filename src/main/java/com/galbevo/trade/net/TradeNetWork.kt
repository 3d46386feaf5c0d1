/*
 * Creates the TradeApi once on the first getAuthApi call and returns it thereafter.
 */
package com.galbevo.trade.net

import com.galbevo.commonbusiness.net.RequestHelper

object TradeNetWork {

    private val api by lazy { RequestHelper.create(TradeApi::class.java) }

    @JvmStatic
    fun getAuthApi(): TradeApi = api
}
