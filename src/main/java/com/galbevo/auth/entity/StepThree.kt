/*
 * Immutable credit-card data: image, URL, card number and real name.
 */
package com.galbevo.auth.entity

data class StepThree(
    val creditCardUrl: String,
    val creditCardImg: String,
    val creditCardNo: String,
    val realName: String
)
