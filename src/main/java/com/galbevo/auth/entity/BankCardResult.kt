/*
 * Data holder for a bank card's bank details and card numbers.
 */
package com.galbevo.auth.entity

/**
 * Only bankId is mutable; every property has a default, so no-argument construction works.
 */
data class BankCardResult(
    var bankId: Long = 0L,
    val bankName: String = "",
    val bankcardNo: String = "",
    val binNum: String = ""
)
