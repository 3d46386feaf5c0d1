/*
 * Groups resource entries into three mutable, serializable lists. Only the carousel list is
 * nullable and has no default, so callers must always pass it.
 */
package com.galbevo.commonbusiness.entity

import java.io.Serializable

data class StaticResources(

        var protocolList: MutableList<StaticCommonBean> = mutableListOf(),

        var homePageCarouselList: MutableList<StaticCommonBean>?,

        var descList: MutableList<StaticCommonBean> = mutableListOf()


) : Serializable
