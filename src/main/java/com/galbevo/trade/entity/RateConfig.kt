/*
 * Holds one immutable set of rate, top, quota and current-amount values, all as Long, plus a
 * single text field, with no behaviour of its own.
 */
package com.galbevo.trade.entity

/**
 * Every property is a read-only val, so a changed setting needs copy(), and equality compares
 * every property.
 */
data class RateConfig(
    val discountCloudRate: Long,
    val discountCreditRate: Long,
    val discountDebitRate: Long,
    val discountTop: Long,
    val normalCloudRate: Long,
    val normalCreditRate: Long,
    val normalDebitRate: Long,
    val normalTop: Long,
    val payCardDayQuota: Long,
    val payCardMonthQuota: Long,
    val payCardSingleQuota: Long,
    val scanDayQuota: Long,
    val scanMonthQuota: Long,
    val transDayQuota: Long,
    val transMonthQuota: Long,
    val normalWxAliRate: Long,
    val discountWxAliRate: Long,
    val debitCreditNowAmount: Long,
    val wxAliNowAmount: Long,
    val quickQrcodeNowAmount: Long,
    val attention: String,
    val creditNowAmount: Long,
    val debitNowAmount: Long,
    val creditDayQuota: Long,
    val debitDayQuota: Long,
    val zfbDayQuota: Long,
)
