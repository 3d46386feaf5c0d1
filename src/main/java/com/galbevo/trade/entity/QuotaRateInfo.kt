package com.galbevo.trade.entity

/** The account's quotas and rates with its per-channel transaction and scan limits. */
data class QuotaRateInfo(val rateConfig: RateConfig, val transCollect: List<TransCollect>, val scanCollect: List<ScanCollect>)
