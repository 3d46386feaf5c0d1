/*
 * Builds the app's Retrofit client once, on the first create call, which must come after
 * AppUtils.app is set. It also turns maps into JSON bodies for that client.
 */
package com.galbevo.commonbusiness.net

import com.galbevo.commonbusiness.util.AppUtils
import com.galbevo.commonbusiness.util.SpUtils
import com.galbevo.zftpro.R
import com.google.gson.Gson
import okhttp3.MediaType
import okhttp3.RequestBody
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Request bodies (JSON) and the one Retrofit client of the app. The base URL is the string
 * resource api_base_url. Every body carries the session token ("appToken") as it stands when
 * the body is built.
 */
object RequestHelper {

    private val retrofit: Retrofit by lazy {
        Retrofit.Builder()
            .baseUrl(AppUtils.app.getString(R.string.api_base_url))
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
    }

    @JvmStatic
    fun <T> create(api: Class<T>): T = retrofit.create(api)

    /**
     * The token is added last, so a map's own "appToken" key is overwritten; a new Gson is made
     * for each body.
     */
    @JvmStatic
    fun mapToRawBody(map: Map<String, Any>): RequestBody =
        RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
            Gson().toJson(map + ("appToken" to SpUtils.getToken())))

    /**
     * A body holding only the token, for calls that need no other field.
     */
    @JvmStatic
    fun commonParams(): RequestBody = mapToRawBody(HashMap())
}
