package com.galbevo.zftpro.entity

import com.galbevo.commonbase.entity.CommonEnum

/** One SVIP order of the merchant: its number, plan, amount in cents and status. */
data class SvipOrderBean(
    val orderNo: String,
    val vipName: String,
    val amount: Long,
    val status: CommonEnum
)
