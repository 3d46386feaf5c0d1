package com.galbevo.zftpro.entity

import java.io.Serializable

/** One SVIP plan: its id, name and price in cents. */
data class SvipListBean(
    val id: String,
    val vipName: String,
    val vipPrice: Long
) : Serializable
