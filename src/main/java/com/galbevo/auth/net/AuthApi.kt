/*
 * Declares the auth module's backend endpoints for Retrofit, and AuthNetWork builds the one
 * implementation through RequestHelper.create. Every call is a POST whose JSON body comes from
 * RequestHelper (commonParams or mapToRawBody), so it carries appToken. Every answer is wrapped in
 * ResponseInfo, where code 200 marks success. The Observables are cold: nothing is sent until
 * RxHelper.subscribe subscribes, and that method also moves the call onto the io scheduler.
 */
package com.galbevo.auth.net

import com.galbevo.auth.entity.AuthCommitResult
import com.galbevo.auth.entity.BankCardResult
import com.galbevo.auth.entity.BankInfo
import com.galbevo.auth.entity.ExpectPos
import com.galbevo.auth.entity.StepResult
import com.galbevo.commonbusiness.entity.BranchBankInfo
import com.galbevo.commonbusiness.entity.PagingBean
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.commonbusiness.entity.UploadImgBackBean
import io.reactivex.Observable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST

/** The auth module's backend calls (bank cards, settlement card, photo upload, authentication). */
interface AuthApi {

    /**
     * Returns one page: PagingBean.data holds the cards, and dataTotal counts all of them.
     */
    @POST("app/bankCard/list")
    fun getBankCardList(@Body body: RequestBody): Observable<ResponseInfo<PagingBean<BankInfo>>>

    @POST("app/bankCard/add")
    fun addBankCard(@Body body: RequestBody): Observable<ResponseInfo<Any>>

    @POST("app/bankCard/info")
    fun getBankCardInfo(@Body body: RequestBody): Observable<ResponseInfo<BankCardResult>>

    @POST("app/bankCard/recognize")
    fun recognizeBankCard(@Body body: RequestBody): Observable<ResponseInfo<BankCardResult>>

    /**
     * Returns the whole branch list in one answer, with no paging; BranchBankActivity shows it.
     */
    @POST("app/bankCard/branchList")
    fun getBranchBankList(@Body body: RequestBody): Observable<ResponseInfo<List<BranchBankInfo>>>

    @POST("app/bankCard/modifySettleCard")
    fun modifySettleCard(@Body body: RequestBody): Observable<ResponseInfo<Any>>

    @POST("app/common/uploadImg")
    fun uploadImg(@Body body: RequestBody): Observable<ResponseInfo<UploadImgBackBean>>

    /** The SN pre-bound to the merchant, if any. */
    @POST("app/auth/getExpectPos")
    fun getExpectPos(@Body body: RequestBody): Observable<ResponseInfo<ExpectPos>>

    /** Step four: binds the device (sn). */
    @POST("app/auth/submitAuthInfo")
    fun submitAuthInfo(@Body body: RequestBody): Observable<ResponseInfo<Any>>

    /**
     * AuthMainActivity reads stepOne and stepFour from this answer to prefill step four.
     */
    @POST("app/auth/queryStepResult")
    fun queryStepResult(@Body body: RequestBody): Observable<ResponseInfo<StepResult>>

    /** Hands the collected steps in for audit. */
    @POST("app/auth/commitAuth")
    fun commitAuth(@Body body: RequestBody): Observable<ResponseInfo<AuthCommitResult>>
}
