/*
 * Declares the app's backend endpoints for Retrofit: each takes a prebuilt request body, POSTs it
 * to a relative path and emits the reply wrapped in ResponseInfo, whose success flag callers check
 * before using its data. KssNetWork supplies the one implementation. As Observables, the calls
 * send nothing until subscribed, and each new subscription sends the request again.
 */
package com.galbevo.zftpro.net

import com.galbevo.commonbusiness.entity.LoginResult
import com.galbevo.commonbusiness.entity.MerchantInfo
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.commonbusiness.entity.StaticResources
import com.galbevo.zftpro.entity.RateBean
import com.galbevo.zftpro.entity.SvipListBean
import com.galbevo.zftpro.entity.SvipOrderBean
import com.galbevo.zftpro.entity.SvipRateBean
import io.reactivex.Observable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST

/** The app's own backend calls (login, merchant, config). */
interface KssApi {

    @POST("app/login/passwordLogin")
    fun passwordLogin(@Body body: RequestBody): Observable<ResponseInfo<LoginResult>>

    @POST("app/login/oneKeyLogin")
    fun oneKeyLogin(@Body body: RequestBody): Observable<ResponseInfo<LoginResult>>

    @POST("app/merchant/register")
    fun register(@Body body: RequestBody): Observable<ResponseInfo<LoginResult>>

    @POST("app/sms/sendSmsCode")
    fun sendSmsCode(@Body body: RequestBody): Observable<ResponseInfo<Any>>

    @POST("app/merchant/info")
    fun getMerchantInfo(@Body body: RequestBody): Observable<ResponseInfo<MerchantInfo>>

    @POST("app/common/staticResources")
    fun getStaticResources(@Body body: RequestBody): Observable<ResponseInfo<StaticResources>>

    @POST("app/svip/rates")
    fun getRates(@Body body: RequestBody): Observable<ResponseInfo<RateBean>>

    @POST("app/svip/list")
    fun getSvipList(@Body body: RequestBody): Observable<ResponseInfo<ArrayList<SvipListBean>>>

    /**
     * Its data is typed as Any, so callers can use only the reply's status, not a typed result.
     */
    @POST("app/svip/openOrder")
    fun openSvipOrder(@Body body: RequestBody): Observable<ResponseInfo<Any>>

    /**
     * SvipOrderActivity subscribes to this with the common params and shows the list only on a
     * success result.
     */
    @POST("app/svip/orderList")
    fun getSvipOrders(@Body body: RequestBody): Observable<ResponseInfo<List<SvipOrderBean>>>

    /**
     * Returns a wrapper whose rateConfig holds the table, unlike getRates, which returns the rates
     * as flat fields.
     */
    @POST("app/svip/rateConfig")
    fun getSvipRate(@Body body: RequestBody): Observable<ResponseInfo<SvipRateBean>>

    @POST("app/login/logout")
    fun logout(@Body body: RequestBody): Observable<ResponseInfo<Any>>

    @POST("app/merchant/switchMergeAccount")
    fun switchMergeAccount(@Body body: RequestBody): Observable<ResponseInfo<Any>>

    @POST("app/merchant/changeRate")
    fun changeRate(@Body body: RequestBody): Observable<ResponseInfo<Any>>
}
