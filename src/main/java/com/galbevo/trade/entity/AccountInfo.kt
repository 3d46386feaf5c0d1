package com.galbevo.trade.entity

/** The reward account: balance, deposit (rewardAmount) and the deposit's flag (0-3). */
data class AccountInfo(val balanceAmount: Long, val flag: Int, val rewardAmount: Long)
