/*
 * Mutable holder of name, idcard, validDate and sex, all defaulted, so construction needs no
 * arguments.
 */
package com.galbevo.auth.entity

data class IdCardResult(
    var name: String = "",
    var idcard: String = "",
    var validDate: String = "",
    var sex: String = ""
)
