package com.galbevo.machine.net

import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.machine.entity.WillFaceBean
import io.reactivex.Observable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST

/** The device (machine) calls. */
interface MachineApi {

    /** The machine of an SN: whether it signs (isWill) or needs the face check. */
    @POST("app/machine/getMachineInfo")
    fun getMachineInfo(@Body body: RequestBody): Observable<ResponseInfo<WillFaceBean>>
}
