/*
 * Pairs a pay channel and product with their per-payment, daily and monthly limit amounts.
 */
package com.galbevo.trade.entity

data class TransCollect(val payChannel: String, val payProduct: String, val singleDayTransLimitAmount: Long,
                   val singleMonthTransLimitAmount: Long, val singlePayTransLimitAmount: Long)
