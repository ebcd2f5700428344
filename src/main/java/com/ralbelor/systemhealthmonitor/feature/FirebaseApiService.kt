/*
 * Declares two Retrofit POST calls, registerToken and unreigsterUser, each sending a caller-built
 * RequestBody and emitting the raw reply as a Gson JsonElement inside a Single.
 */
package com.ralbelor.systemhealthmonitor.feature

import com.google.gson.JsonElement

import io.reactivex.Single

import okhttp3.RequestBody

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface FirebaseApiService {

    @POST("registerToken")
    fun postToken(
        @Body requestBody: RequestBody,
    ): Single<Response<JsonElement>>

    @POST("unreigsterUser")
    fun unSubscribe(
        @Body requestBody: RequestBody,
    ): Single<Response<JsonElement>>

}
