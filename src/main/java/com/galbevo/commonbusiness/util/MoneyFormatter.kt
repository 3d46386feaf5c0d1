/*
 * Turns cent amounts into yuan text, and checks or masks user details for display. Every amount
 * becomes BigDecimal.valueOf(cents, 2), which reads the long as exact hundredths, so no
 * floating-point rounding enters: -150 gives "-1.50", or "-1.5" once trailing zeros are stripped.
 * convertYuan, convertYuanNoMark and formatBalance only delegate.
 */
package com.galbevo.commonbusiness.util

import java.math.BigDecimal

/**
 * isValidPhone needs the whole string to match, so spaces or a +86 prefix fail. maskName leaves a
 * one-character name unmasked. In formatQuota, 1000000 cents is 10000 yuan, and zero takes
 * formatMoney rather than giving "0万".
 */
object MoneyFormatter {

    /** A mainland mobile number: 11 digits starting with 1. */
    @JvmStatic
    fun isValidPhone(phone: String?): Boolean = phone != null && Regex("1\\d{10}").matches(phone)

    /** An amount in cents as yuan with two decimals (19900 -> "199.00"). */
    @JvmStatic
    fun formatAmount(cents: Long): String = BigDecimal.valueOf(cents, 2).toPlainString()

    /** An amount in cents as yuan without trailing zeros (300 -> "3", 50 -> "0.5"). */
    @JvmStatic
    fun formatMoney(cents: Long): String =
        BigDecimal.valueOf(cents, 2).stripTrailingZeros().toPlainString()

    /** A name with all but its last character masked ("张三" -> "*三"). */
    @JvmStatic
    fun maskName(name: String?): String =
        if (name.isNullOrEmpty()) "" else "*".repeat(name.length - 1) + name.last()

    /** A quota in cents as yuan: whole ten-thousands as "N万" (5000000 -> "5万"), else the yuan amount (150000 -> "1500"). */
    @JvmStatic
    fun formatQuota(amount: Long): String =
        if (amount != 0L && amount % 1000000 == 0L) "${amount / 1000000}万" else formatMoney(amount)

    /** The same as formatAmount (2000 -> "20.00"). */
    @JvmStatic
    fun convertYuan(amount: Long): String = formatAmount(amount)

    /** The same as formatMoney (200 -> "2", 150 -> "1.5"). */
    @JvmStatic
    fun convertYuanNoMark(amount: Long): String = formatMoney(amount)

    /** A balance in cents as plain yuan with two decimals and no grouping (123456 -> "1234.56"), as formatAmount. */
    @JvmStatic
    fun formatBalance(amount: Long): String = formatAmount(amount)
}
