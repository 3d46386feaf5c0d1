/*
 * Immutable, serializable record for one configured resource entry, holding its key, name, value,
 * category, sort order and type codes.
 */
package com.galbevo.commonbusiness.entity

import java.io.Serializable

data class StaticCommonBean(
    val extendColumn: String,
    val remark: String,
    val resCategory: String,
    val resKey: String,
    val resName: String,
    val resProperty: Int,
    val resSortNum: String,
    val resType: Int,
    val merType: Int,
    val resValue: String
) : Serializable
