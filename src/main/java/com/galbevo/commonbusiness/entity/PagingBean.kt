package com.galbevo.commonbusiness.entity

/** One page of a paged list: [data] holds the page, [dataTotal] counts the whole list. */
data class PagingBean<T>(val dataTotal: Int = 0, val data: List<T> = emptyList())
