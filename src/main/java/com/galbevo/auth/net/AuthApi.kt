package com.galbevo.auth.net

import com.galbevo.auth.entity.BankCardResult
import com.galbevo.auth.entity.BankInfo
import com.galbevo.commonbusiness.entity.BranchBankInfo
import com.galbevo.commonbusiness.entity.PagingBean
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.commonbusiness.entity.UploadImgBackBean
import io.reactivex.Observable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST

/** The auth module's backend calls (bank cards, settlement card, photo upload). */
interface AuthApi {

    @POST("app/bankCard/list")
    fun getBankCardList(@Body body: RequestBody): Observable<ResponseInfo<PagingBean<BankInfo>>>

    @POST("app/bankCard/add")
    fun addBankCard(@Body body: RequestBody): Observable<ResponseInfo<Any>>

    @POST("app/bankCard/info")
    fun getBankCardInfo(@Body body: RequestBody): Observable<ResponseInfo<BankCardResult>>

    @POST("app/bankCard/recognize")
    fun recognizeBankCard(@Body body: RequestBody): Observable<ResponseInfo<BankCardResult>>

    @POST("app/bankCard/branchList")
    fun getBranchBankList(@Body body: RequestBody): Observable<ResponseInfo<List<BranchBankInfo>>>

    @POST("app/bankCard/modifySettleCard")
    fun modifySettleCard(@Body body: RequestBody): Observable<ResponseInfo<Any>>

    @POST("app/common/uploadImg")
    fun uploadImg(@Body body: RequestBody): Observable<ResponseInfo<UploadImgBackBean>>
}
