/*
 * Declares one Retrofit endpoint that posts email, orderId and type as form fields and returns an
 * RxJava Observable, so its client needs an RxJava call adapter.
 */
package com.quaranor.zhaocaimao.api

import com.quaranor.zhaocaimao.model.BaseResponse

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface ApiRxService {

    @FormUrlEncoded
    @POST("/paper/sendReport")
    fun sendReportSync(
        @Field("email") email: String,
        @Field("orderId") orderId: String,
        @Field("type") type: String
    ): Observable<BaseResponse<Any>>

}
