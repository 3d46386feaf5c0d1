package com.galbevo.auth.net

import com.galbevo.auth.entity.AuthCommitResult
import com.galbevo.auth.entity.ExpectPos
import com.galbevo.auth.entity.StepResult
import com.galbevo.commonbusiness.entity.ResponseInfo
import io.reactivex.Observable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST

/** The merchant authentication calls. */
interface AuthApi {

    /** The SN pre-bound to the merchant, if any. */
    @POST("app/auth/getExpectPos")
    fun getExpectPos(@Body body: RequestBody): Observable<ResponseInfo<ExpectPos>>

    /** Step four: binds the device (sn). */
    @POST("app/auth/submitAuthInfo")
    fun submitAuthInfo(@Body body: RequestBody): Observable<ResponseInfo<Any>>

    @POST("app/auth/queryStepResult")
    fun queryStepResult(@Body body: RequestBody): Observable<ResponseInfo<StepResult>>

    /** Hands the collected steps in for audit. */
    @POST("app/auth/commitAuth")
    fun commitAuth(@Body body: RequestBody): Observable<ResponseInfo<AuthCommitResult>>
}
