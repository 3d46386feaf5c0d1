package com.galbevo.zftpro.entity

/** The SVIP and plain rates (scaled by 10000) and the per-transaction amounts (cents). */
data class RateBean(
    val vipNormalCreditRate: Long,
    val vipDebitCreditNowAmount: Long,
    val vipNormalCloudRate: Long,
    val vipNormalCloudNowAmount: Long,
    val plainNormalCreditRate: Long,
    val plainDebitCreditNowAmount: Long,
    val plainNormalCloudRate: Long,
    val plainNormalCloudAmount: Long
)
