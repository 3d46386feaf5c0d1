/*
 * Carries a bind outcome: a message, a success flag and tips text.
 */
package com.galbevo.auth.entity

data class AuthCommitResult(
    val bindMsg: String,
    val bindStatus: Boolean,
    val tips: String
)
