package com.galbevo.commonbase.entity

import java.io.Serializable

/** A coded value of the backend: id and its display name. */
data class CommonEnum(val id: Int, val name: String?) : Serializable
