package com.galbevo.commonbusiness.util

import java.math.BigDecimal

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
}
