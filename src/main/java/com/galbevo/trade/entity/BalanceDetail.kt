package com.galbevo.trade.entity

/** One balance movement: income (positive) or withdrawal (negative). */
data class BalanceDetail(val title: String, val amount: Long, val createDate: String)
