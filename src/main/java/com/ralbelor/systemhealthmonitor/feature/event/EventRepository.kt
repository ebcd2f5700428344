/*
 * Wraps the Retrofit upload call in a Single so that callers get one result. An HTTP success trims
 * the sent JSON from the log and emits an empty string. A non-success response is parsed as
 * ErrorResponse to get its message. A transport failure is passed on unchanged.
 */
package com.ralbelor.systemhealthmonitor.feature.event

import android.content.Context

import com.ralbelor.sujan.kotlinapp.api.RetrofitHelper
import com.ralbelor.systemhealthmonitor.utils.FileUtils
import com.google.gson.Gson

import ralbelor.fastmovers.feature.shared.model.ErrorResponse

import io.reactivex.Single
import io.reactivex.SingleOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import okhttp3.MediaType
import okhttp3.RequestBody

/**
 * Uploads the local event log and removes the sent events only after a successful response.
 */
class EventRepository(private var context: Context) {

    /**
     * Resolved once from the constructor context; the context passed to postEvent is only used for
     * the file cleanup.
     */
    private val apiService = RetrofitHelper.getInstance(context).authService

    fun postEvent(json: String, context: Context): Single<String> {
        return Single.create(SingleOnSubscribe<String> { emitter ->
            val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json)
            // Subscribes on the io scheduler and observes on the main thread, so the file removal
            // and the emitter callbacks run on the main thread.
            apiService.postEvent("API_KEY_PLACEHOLDER","API_SECRET_PLACEHOLDER", body)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer {
                        if (it.isSuccessful) {
                            // Drops the events sent; those logged meanwhile stay in the file.
                            FileUtils().removeSent(json, context)
                            emitter.onSuccess("")
                        } else {
                            try {
                                // If the error body is null, Gson returns null and the Throwable
                                // gets a null message; if parsing throws, the generic "Error"
                                // message is used instead.
                                val errorResponse = Gson().fromJson(it.errorBody()?.string(), ErrorResponse::class.java)
                                emitter.onError(Throwable(errorResponse?.message))
                            } catch (e: Exception) {
                                emitter.onError(Throwable("Error"))
                            }

                        }
                    }, Consumer {
                        // Network or transport errors reach the subscriber with their original
                        // exception.
                        emitter.onError(it)
                    })
        })
    }
}
