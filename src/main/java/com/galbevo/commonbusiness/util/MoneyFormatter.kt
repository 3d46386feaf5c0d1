package com.galbevo.commonbusiness.util

object MoneyFormatter {

    /** A mainland mobile number: 11 digits starting with 1. */
    @JvmStatic
    fun isValidPhone(phone: String?): Boolean = phone != null && Regex("1\\d{10}").matches(phone)
}
