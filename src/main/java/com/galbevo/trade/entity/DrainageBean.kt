package com.galbevo.trade.entity

/** One banner item: its image, headline and the page it links to. */
data class DrainageBean(val imgUrl: String?, val headline: String?, val guideLinkUrl: String?, val isNeedTopTransparent: Boolean)
