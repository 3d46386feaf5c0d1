package com.galbevo.commonbusiness.entity

/** The session a login or register returns: token, merchant id, code and status. */
data class LoginResult(val token: String, val id: String, val code: String, val status: Int)
