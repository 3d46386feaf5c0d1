/*
 * Wraps the private "zftpro" preferences: typed writes go through put, reads through getString,
 * and the token is one string key.
 */
package com.galbevo.commonbusiness.util

import android.content.Context
import android.content.SharedPreferences

/** The app's saved settings and session (SharedPreferences "zftpro"). */
object SpUtils {

    private const val TOKEN = "TOKEN"

    /**
     * Fetched again on each use from AppUtils.app, which must be set before any call.
     */
    private val sp: SharedPreferences
        get() = AppUtils.app.getSharedPreferences("zftpro", Context.MODE_PRIVATE)

    @JvmStatic
    fun getString(key: String): String? = sp.getString(key, null)

    @JvmStatic
    fun put(key: String, value: Any?) {
        val editor = sp.edit()
        when (value) {
            // Null deletes the key; any type but Int, Long or Boolean is saved as its toString
            // text.
            null -> editor.remove(key)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Boolean -> editor.putBoolean(key, value)
            else -> editor.putString(key, value.toString())
        }
        editor.apply()
    }

    @JvmStatic
    fun saveToken(token: String?) = put(TOKEN, token)

    @JvmStatic
    fun getToken(): String = getString(TOKEN) ?: ""
}
