/*
 * Retrofit calls for the reward and trade screens: each posts a prebuilt RequestBody and yields an
 * Observable of ResponseInfo, with amounts in cents as the screens format them.
 */
package com.galbevo.trade.net

import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.trade.entity.AccountInfo
import com.galbevo.trade.entity.BalanceDetail
import com.galbevo.trade.entity.DrainageBean
import com.galbevo.trade.entity.QuotaRateInfo
import com.galbevo.trade.entity.WithdrawDetail
import io.reactivex.Observable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST

/** Quotas, rates, banners and the reward account. */
interface TradeApi {

    @POST("app/trade/quotaRate")
    fun queryQuotaRate(@Body body: RequestBody): Observable<ResponseInfo<QuotaRateInfo>>

    @POST("app/trade/banner")
    fun queryBanner(@Body body: RequestBody): Observable<ResponseInfo<List<DrainageBean>>>

    @POST("app/trade/accountInfo")
    fun getAccountInfo(@Body body: RequestBody): Observable<ResponseInfo<AccountInfo>>

    @POST("app/trade/depositWithdraw")
    fun depositWithdraw(@Body body: RequestBody): Observable<ResponseInfo<Any>>

    /**
     * WithdrawActivity sends tradeAmount in cents here and reads only whether the reply succeeded.
     */
    @POST("app/trade/withdraw")
    fun withdraw(@Body body: RequestBody): Observable<ResponseInfo<Any>>

    @POST("app/trade/withdrawDetail")
    fun getWithdrawDetail(@Body body: RequestBody): Observable<ResponseInfo<WithdrawDetail>>

    /**
     * The reward tabs call this and getWithdrawRecords with RequestHelper.commonParams() and
     * replace their lists on success.
     */
    @POST("app/trade/balanceDetails")
    fun getBalanceDetails(@Body body: RequestBody): Observable<ResponseInfo<List<BalanceDetail>>>

    /**
     * Each record's cashOrderNo opens its detail screen.
     */
    @POST("app/trade/withdrawRecords")
    fun getWithdrawRecords(@Body body: RequestBody): Observable<ResponseInfo<List<WithdrawDetail>>>
}
