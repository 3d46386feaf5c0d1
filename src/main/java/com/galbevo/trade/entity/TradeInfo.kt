/*
 * Immutable record of one trade; as a data class, its equality and hashCode compare all twelve
 * properties.
 */
package com.galbevo.trade.entity

import com.galbevo.commonbase.entity.CommonEnum

/**
 * The times are Long values, and isSuccess is an Int rather than a Boolean.
 */
data class TradeInfo(val amount: Long, val cardNum: String, val channel: CommonEnum,
                     val createTime: Long, val entryMode: CommonEnum, val id: String,
                     val isDeduct: Boolean, val isSVipTrans: Boolean, val isSuccess: Int,
                     val settleType: CommonEnum, val transStatus: CommonEnum, val transTime: Long)
