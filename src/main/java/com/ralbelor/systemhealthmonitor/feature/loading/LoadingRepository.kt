/*
 * Wraps FirebaseApiService calls in Singles. Each call sends the JSON string as an
 * application/json body, runs on the IO scheduler and delivers results on the main thread. The two
 * methods differ only in which endpoint they call and in how they treat an unsuccessful HTTP
 * status.
 */
package com.ralbelor.systemhealthmonitor.feature.loading

import com.ralbelor.systemhealthmonitor.feature.FirebaseApiService
import com.ralbelor.systemhealthmonitor.feature.api.SubcribeTopicHelper

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import okhttp3.MediaType
import okhttp3.RequestBody

class LoadingRepository {
    /**
     * Taken once from the SubcribeTopicHelper singleton when the repository is created.
     */
    private val apiService: FirebaseApiService = SubcribeTopicHelper.getInstance().authService

    /**
     * Both response branches emit success, so any HTTP response, whatever its status, leads on to
     * the dashboard. Only a transport error reaches onError.
     */
    fun postSubscribe(json: String): Single<Any> {
        return Single.create { e ->
            apiService.postToken(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ response ->
                        if (response.isSuccessful) e.onSuccess("")
                        else e.onSuccess("")

                    }, { error ->
                        e.onError(error)
                    })
        }
    }

    /**
     * Only a successful response succeeds; any other response fails with its HTTP reason, so it
     * leads to no login navigation.
     */
    fun unSubscribe(json: String): Single<Any> {
        return Single.create { e ->
            apiService.unSubscribe(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ response ->
                        if (response.isSuccessful) e.onSuccess("")
                        else e.onError(Throwable(response.message()))

                    }, { error ->
                        e.onError(error)
                    })
        }
    }
}
