/*
 * Holds one channel and product with its single-payment, daily and monthly limit amounts.
 */
package com.galbevo.trade.entity

data class ScanCollect(
    val payChannel: String,
    val payProduct: String,
    val singleDayTransLimitAmount: Long,
    val singleMonthTransLimitAmount: Long,
    val singlePayTransLimitAmount: Long,
)
