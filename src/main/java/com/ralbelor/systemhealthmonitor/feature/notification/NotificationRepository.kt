/*
 * Wraps two API calls, loading notifications and acknowledging one, as Singles that emit the
 * unwrapped payload or fail with a Throwable holding a server message. Each method builds its
 * Single with Single.create. Inside it, the method subscribes to the ApiService call on the IO
 * scheduler, observes the result on the main thread, and relays the Retrofit response to the outer
 * emitter. The request therefore runs again for every subscriber of the returned Single.
 */
package com.ralbelor.systemhealthmonitor.feature.notification

import android.content.Context
import android.util.Log
import com.ralbelor.sujan.kotlinapp.api.RetrofitHelper
import com.ralbelor.systemhealthmonitor.feature.ApiService
import com.google.gson.Gson
import ralbelor.fastmovers.feature.shared.model.ErrorResponse
import io.github.wax911.library.model.request.QueryContainerBuilder
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class NotificationRepository(private var context: Context) {
    /**
     * Taken from the RetrofitHelper instance for this context when the repository is built, and
     * both methods send their requests through it.
     */
    private val apiService: ApiService = RetrofitHelper.getInstance(context).authService


    /**
     * Emits body.data when the response is successful and the errors list is null. A non-null
     * errors list fails the Single with its first entry's message.
     */
    fun getNotification(token: String?, json: QueryContainerBuilder): Single<NotificationResponse> {


        return Single.create<NotificationResponse> { emitter ->

            apiService.getNotification(token, json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { response ->
                        Log.d("response", response.body().toString())
                        if (response.isSuccessful) {
                            val body = response.body()
                            if (body != null) {
                                if (body.errors == null) {
                                    val notificationResponse = body.data
                                    if (notificationResponse != null) emitter.onSuccess(
                                        notificationResponse
                                    )
                                } else {
                                    // Only the first error's message is used, and if that message
                                    // is null the Throwable carries a null message.
                                    val message = body.errors
                                        ?.get(0)?.message
                                    emitter.onError(Throwable(message))
                                }
                            }
                        }
                        // A non-success status or a body without data fails with an empty message.
                        emitter.tryOnError(Throwable(""))
                    },
                    { error ->
                        emitter.onError(error)
                    })


        }
    }
    /**
     * Unlike getNotification, a non-success status here is decoded from the error body as an
     * ErrorResponse to get its message.
     */
    fun postAcknowledge(token: String?, json: QueryContainerBuilder): Single<Acknowledge> {

        return Single.create<Acknowledge> { emitter ->

            apiService.acknowledgeNotification(
                token, json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { response ->
                        Log.d("response", response.body().toString())
                        if (response.isSuccessful) {
                            val body = response.body()
                            if (body != null) {
                                val acknowledge = body.acknowledge
                                if (acknowledge != null) emitter.onSuccess(
                                    acknowledge
                                )

                            }
                            // Runs after the checks above. Once onSuccess has fired, tryOnError
                            // has no effect, so it only fails the Single, with an empty message,
                            // when the body or its acknowledge field is null.
                            emitter.tryOnError(Throwable(""))

                        } else {
                            try {
                                val errorResponse = Gson().fromJson(
                                    response.errorBody()?.string(),
                                    ErrorResponse::class.java
                                )
                                val message = errorResponse?.message
                                emitter.onError(Throwable(message))
                            } catch (e: Exception) {
                                // Reached when reading or parsing the error body throws, for
                                // example on malformed JSON, and the fixed message replaces the
                                // server's.
                                emitter.onError(Throwable("Error"))
                            }

                        }

                    },
                    { error ->
                        emitter.onError(error)
                    })
        }
    }
}
