package com.galbevo.zftpro.entity

import com.galbevo.trade.entity.RateConfig

/** A plan's rate table. */
data class SvipRateBean(val rateConfig: RateConfig)
