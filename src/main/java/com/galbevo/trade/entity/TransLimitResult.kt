/*
 * Mutable limit result whose payChannel is an Int, unlike TransCollect's String.
 */
package com.galbevo.trade.entity

data class TransLimitResult( var singlePayTransLimitAmount: Long, var payChannel: Int)
