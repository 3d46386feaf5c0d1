/*
 * Builds the MachineApi through RequestHelper on first use, then returns that one instance.
 */
package com.galbevo.machine.net

import com.galbevo.commonbusiness.net.RequestHelper

object MachineNetWork {

    private val api by lazy { RequestHelper.create(MachineApi::class.java) }

    @JvmStatic
    fun getMachineApi(): MachineApi = api
}
