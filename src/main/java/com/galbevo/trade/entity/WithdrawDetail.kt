/*
 * Immutable record of one withdrawal, with amounts held as Long and dates kept as String.
 */
package com.galbevo.trade.entity

import com.galbevo.commonbase.entity.CommonEnum

/**
 * Only remark and paymentDate are nullable; every other property must be supplied non-null.
 */
data class WithdrawDetail(val actualTradeAmount: Long, val cashOrderNo: String, val createDate: String,
                          val manageFee: Long, val settleBankCardNo: String, val settleBankName: String,
                          val tradeAmount: Long, val tradeFee: Long, val tradeStatus: CommonEnum,
                          val merCashType: CommonEnum, val remark: String?, val paymentDate: String?)
