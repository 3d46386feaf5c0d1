package com.galbevo.commonbusiness.entity

import java.io.Serializable

/** A bank branch (开户支行). */
data class BranchBankInfo(val id: Long = 0L, val name: String = "") : Serializable
