package com.galbevo.commonbusiness.net

import com.galbevo.commonbusiness.util.AppUtils
import com.galbevo.commonbusiness.util.SpUtils
import com.galbevo.zftpro.R
import com.google.gson.Gson
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Request bodies (JSON) and the one Retrofit client of the app. The base URL is the string
 * resource api_base_url; the session token travels in the "token" header.
 */
object RequestHelper {

    private val retrofit: Retrofit by lazy {
        val client = OkHttpClient.Builder()
            .addInterceptor { chain ->
                chain.proceed(chain.request().newBuilder().header("token", SpUtils.getToken()).build())
            }
            .build()
        Retrofit.Builder()
            .baseUrl(AppUtils.app.getString(R.string.api_base_url))
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
    }

    @JvmStatic
    fun <T> create(api: Class<T>): T = retrofit.create(api)

    @JvmStatic
    fun mapToRawBody(map: Map<String, Any>): RequestBody =
        RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Gson().toJson(map))

    @JvmStatic
    fun commonParams(): RequestBody = mapToRawBody(HashMap())
}
