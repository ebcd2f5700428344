/*
 * Wraps two GraphQL calls of ApiService in RxJava Singles, turning each Retrofit response into
 * exactly one success value or one error. Each inner call is subscribed on the IO scheduler and
 * observed on the Android main thread, so the emitter is signalled on the main thread. Both
 * methods share the one apiService built from the context given at construction, and they follow
 * the same steps for their own response types.
 */
package com.ralbelor.systemhealthmonitor.feature.backup

import android.content.Context
import android.util.Log
import com.ralbelor.sujan.kotlinapp.api.RetrofitHelper
import com.ralbelor.systemhealthmonitor.feature.ApiService
import com.ralbelor.systemhealthmonitor.feature.report.ReportResponse
import io.github.wax911.library.model.body.GraphContainer
import io.github.wax911.library.model.request.QueryContainerBuilder
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class BackupRepository(private var context : Context) {

    /**
     * Built once per repository from the constructor's context; every request from either method
     * goes through this same service.
     */
    private val apiService : ApiService = RetrofitHelper.getInstance(context).authService


    /**
     * A body with GraphQL errors becomes an error carrying the first error's message; otherwise
     * its data is emitted as the single success value, and with neither (or a non-2xx response) an
     * error with an empty message. Disposing the Single cancels the request.
     */
    fun getBackupList(accessToken: String?, json: QueryContainerBuilder):Single<BackupResponse>{
        // Single.create runs this block for each subscriber, so each subscription issues its own
        // request rather than sharing one.
        return Single.create { e:SingleEmitter<BackupResponse> ->

                e.setDisposable(apiService.getBackupList(accessToken,json).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe (Consumer<retrofit2.Response<GraphContainer<BackupResponse>>>{
                            Log.d("response",it.body().toString())
                            val response:retrofit2.Response<GraphContainer<BackupResponse>> = it
                            if (response.isSuccessful) {

                                if (it?.body() != null) {
                                    // Errors win over data: a body carrying both fails and never
                                    // emits its data.
                                    if (response.body()?.errors != null) {
                                        Log.d("Response", response.errorBody().toString())
                                        e.onError(Throwable(response.body()?.errors?.get(0)?.message))

                                    } else if (response.body()?.data != null) {

                                        e.onSuccess(response.body()?.data!!)


                                    }
                                }
                            }
                            // Reached on every path, even after onSuccess or onError above;
                            // tryOnError does nothing once the emitter has ended, so only a
                            // non-2xx response, a null body or a body with neither errors nor data
                            // ends here.
                            e.tryOnError(Throwable(""))

                        }, Consumer{

                            // Failures from the inner call are passed to the subscriber as they
                            // are.
                            e.onError(it)



                        }))
                }



    }



    /**
     * Same steps as getBackupList for the report query: body errors fail with the first error's
     * message, data becomes the success value, and anything else fails with an empty message.
     */
    fun getReportList(accessToken: String?, json: QueryContainerBuilder):Single<ReportResponse>{
        return Single.create { e:SingleEmitter<ReportResponse> ->

            e.setDisposable(apiService.getReportList(accessToken,json).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe (Consumer<retrofit2.Response<GraphContainer<ReportResponse>>>{
                        Log.d("response",it.body().toString())
                        val response:retrofit2.Response<GraphContainer<ReportResponse>> = it
                        if (response.isSuccessful) {

                            if (it?.body() != null) {
                                if (response.body()?.errors != null) {
                                    Log.d("Response", response.errorBody().toString())
                                    e.onError(Throwable(response.body()?.errors?.get(0)?.message))

                                } else if (response.body()?.data != null) {

                                    e.onSuccess(response.body()?.data!!)


                                }
                            }
                        }
                        e.tryOnError(Throwable(""))

                    }, Consumer{

                        e.onError(it)



                    }))
        }



    }


}
