/*
 * Holds one lockSn string, which alone decides equality and hashing.
 */
package com.galbevo.auth.entity

data class ExpectPos(
    val lockSn: String
)
