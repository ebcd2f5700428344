/*
 * Wraps each backend call made through ApiService in a cold RxJava Single that turns the HTTP
 * response into either the body's data payload or a Throwable. Every method passes its access
 * token and QueryContainerBuilder straight to one ApiService method, runs that request on the io
 * scheduler and receives the result on the Android main thread. Inside the success consumer, every
 * method except getServerMetrics checks the body's errors field before its data field;
 * getServerMetrics checks data first and emits the nested metrics list. A trailing tryOnError ends
 * the Single with a failure when no branch above has ended it. The calls share only the ApiService
 * built at construction.
 */
package com.ralbelor.systemhealthmonitor.feature.project

import android.content.Context
import android.util.Log

import com.ralbelor.sujan.kotlinapp.api.RetrofitHelper
import com.ralbelor.systemhealthmonitor.feature.ApiService
import com.ralbelor.systemhealthmonitor.feature.bookmark.BookmarkResponse
import com.ralbelor.systemhealthmonitor.feature.project.notifictaionCountByAlert.NotificationCountData
import com.ralbelor.systemhealthmonitor.feature.project.server.CurrentMetrics
import com.ralbelor.systemhealthmonitor.feature.project.server.ServerResponse
import com.ralbelor.systemhealthmonitor.feature.projectDetail.AddBookmarkResponse
import com.ralbelor.systemhealthmonitor.feature.projectDetail.DeleteBookmarkResponse
import com.ralbelor.systemhealthmonitor.feature.projectDetail.ProjectDetailResponse
import com.ralbelor.systemhealthmonitor.feature.server.PinServerResponse
import com.ralbelor.systemhealthmonitor.feature.shared.model.ServerListResponse

import io.github.wax911.library.model.request.QueryContainerBuilder
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ProjectRepository(context: Context) {
    /**
     * Initialized from the constructor parameter while the instance is being built; property
     * initializers and init blocks run top to bottom, so this runs before the context field below
     * is assigned. Every method in the class sends its request through this one instance.
     */
    private val apiService: ApiService = RetrofitHelper.getInstance(context).authService
    private var context: Context

    init {
        this.context = context
    }

    /**
     * Each subscription to the returned Single starts a new request, because Single.create runs
     * its lambda once per subscriber and nothing is cached. Because of the observeOn below,
     * success and error signals reach the subscriber on the main thread.
     */
    fun getProject(accessToken: String?, json: QueryContainerBuilder): Single<ProjectResponse> {
        // A non-null errors field fails with the first error's message, otherwise non-null data
        // succeeds, and a transport failure is passed through. A non-2xx response, a null body, or
        // a body with neither field fails with an empty message.
        return Single.create { emitter ->
            apiService.getProject(accessToken, json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Logs the parsed body under the "response" tag before any branch runs; for a
                    // non-2xx reply Retrofit leaves body() null, so null is logged.
                    Log.d("response", "${it.body()}")
                    // Both conditions guard the !! dereferences below. A 2xx reply with no body
                    // skips straight to the tryOnError fallback.
                    if (it.isSuccessful && it.body() != null) {
                        if (it.body()!!.errors != null) {
                            Log.d("Response", "${it.errorBody()}")
                            // Only the first entry's message is used and later errors are dropped;
                            // if that entry has no message, the Throwable's message is null.
                            // onError, unlike tryOnError, passes the error to RxJavaPlugins if the
                            // subscriber has already disposed.
                            emitter.onError(Throwable(it.body()!!.errors?.get(0)?.message))

                        } else {
                            if (it.body()!!.data != null) {
                                // Emits the data payload, not the wrapper body. onSuccess also
                                // ends the emitter, which is why the tryOnError below does nothing
                                // on this path.
                                emitter.onSuccess(it.body()!!.data!!)

                            }
                        }
                    }


                    // Runs on every path through this consumer. Once onSuccess or onError has
                    // ended the Single, tryOnError returns false and drops the Throwable without
                    // reporting it. Only when nothing above fired does the subscriber receive this
                    // empty-message Throwable, for example on a 200 reply whose body has errors
                    // and data both null, or on a 404 whose body() is null.
                    emitter.tryOnError(Throwable(""))
                },
                    { t: Throwable ->
                        emitter.onError(t)
                    })
        }
    }

    /**
     * Same flow as getProject: errors win over data, results arrive on the main thread, and any
     * other outcome fails with an empty message.
     */
    fun getServers(accessToken: String?, json: QueryContainerBuilder): Single<ServerListResponse> {
        return Single.create { emitter ->
            apiService.getServerList(accessToken, json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    Log.d("response", "${it.body()}")
                    if (it.isSuccessful && it.body() != null) {
                        if (it.body()!!.errors != null) {
                            // A body that carries both errors and a server list still fails here,
                            // so the subscriber never sees the partial list.
                            emitter.onError(Throwable(it.body()!!.errors?.get(0)?.message))

                        } else {
                            if (it.body()!!.data != null) {
                                emitter.onSuccess(it.body()!!.data!!)

                            }
                        }
                    }


                    emitter.tryOnError(Throwable(""))
                },
                    { t: Throwable ->
                        emitter.onError(t)
                    })
        }
    }

    /**
     * Sends the pin request through addPinServer and succeeds with the PinServerResponse payload.
     * Because the Single is cold, every subscription, including a retry, sends the pin request
     * again.
     */
    fun postPinServer(
        accessToken: String?,
        json: QueryContainerBuilder
    ): Single<PinServerResponse> {
        return Single.create { emitter ->
            apiService.addPinServer(accessToken, json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    Log.d("response", "${it.body()}")
                    if (it.isSuccessful && it.body() != null) {
                        if (it.body()!!.errors != null) {
                            // The subscriber receives only the first error's message, not the rest
                            // of the body.
                            emitter.onError(Throwable(it.body()!!.errors?.get(0)?.message))

                        } else {
                            if (it.body()!!.data != null) {
                                emitter.onSuccess(it.body()!!.data!!)

                            }
                        }
                    }


                    emitter.tryOnError(Throwable(""))
                },
                    { t: Throwable ->
                        emitter.onError(t)
                    })
        }
    }

    /**
     * Same flow as getProject. A body without errors or data fails with an empty message.
     */
    fun getBookmark(accessToken: String?, json: QueryContainerBuilder): Single<BookmarkResponse> {
        return Single.create { emitter ->
            apiService.getUserBookmark(accessToken, json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    Log.d("response", "${it.body()}")
                    if (it.isSuccessful && it.body() != null) {
                        if (it.body()!!.errors != null) {
                            emitter.onError(Throwable(it.body()!!.errors?.get(0)?.message))

                        } else {
                            if (it.body()!!.data != null) {
                                emitter.onSuccess(it.body()!!.data!!)

                            }
                        }
                    }


                    emitter.tryOnError(Throwable(""))
                },
                    { t: Throwable ->
                        emitter.onError(t)
                    })
        }
    }

    /**
     * Unwraps the body of getNotificationCountByAlert. The emitted value is the data field itself,
     * typed as NotificationCountData, with no further unpacking.
     */
    fun getNotificationByCount(
        accessToken: String?,
        json: QueryContainerBuilder
    ): Single<NotificationCountData> {
        return Single.create { emitter ->
            apiService.getNotificationCountByAlert(accessToken, json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    Log.d("response", "${it.body()}")
                    if (it.isSuccessful && it.body() != null) {
                        if (it.body()!!.errors != null) {
                            emitter.onError(Throwable(it.body()!!.errors?.get(0)?.message))

                        } else {
                            if (it.body()!!.data != null) {
                                emitter.onSuccess(it.body()!!.data!!)

                            }
                        }
                    }


                    emitter.tryOnError(Throwable(""))
                },
                    { t: Throwable ->
                        emitter.onError(t)
                    })
        }
    }

    /**
     * Each subscription sends a separate add request, so resubscribing or retrying sends the add
     * request again.
     */
    fun addBookmark(accessToken: String?, json: QueryContainerBuilder): Single<AddBookmarkResponse> {
        return Single.create { emitter ->
            apiService.addBookmark(accessToken, json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    Log.d("response", "${it.body()}")
                    if (it.isSuccessful && it.body() != null) {
                        if (it.body()!!.errors != null) {
                            // Fails on a non-null errors field even if data is also filled, so a
                            // caller cannot tell from the Throwable whether anything was stored.
                            emitter.onError(Throwable(it.body()!!.errors?.get(0)?.message))

                        } else {
                            if (it.body()!!.data != null) {
                                emitter.onSuccess(it.body()!!.data!!)

                            }
                        }
                    }


                    emitter.tryOnError(Throwable(""))
                },
                    { t: Throwable ->
                        emitter.onError(t)
                    })
        }
    }

    /**
     * Like addBookmark, every subscription sends its own delete request. A 2xx body with both
     * errors and data null ends in the empty-message failure, not in a success.
     */
    fun deleteBookmark(
        accessToken: String?,
        json: QueryContainerBuilder
    ): Single<DeleteBookmarkResponse> {
        return Single.create { emitter ->
            apiService.deleteBookmark(accessToken, json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    Log.d("response", "${it.body()}")
                    if (it.isSuccessful && it.body() != null) {
                        if (it.body()!!.errors != null) {
                            emitter.onError(Throwable(it.body()!!.errors?.get(0)?.message))

                        } else {
                            if (it.body()!!.data != null) {
                                emitter.onSuccess(it.body()!!.data!!)

                            }
                        }
                    }


                    emitter.tryOnError(Throwable(""))
                },
                    { t: Throwable ->
                        emitter.onError(t)
                    })
        }
    }


    /**
     * Emits the data payload as ProjectDetailResponse. Which project is fetched is set entirely by
     * the query container the caller builds.
     */
    fun getProjectById(
        accessToken: String?,
        json: QueryContainerBuilder
    ): Single<ProjectDetailResponse> {
        return Single.create { emitter ->
            apiService.getProjectById(accessToken, json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    Log.d("response", "${it.body()}")
                    if (it.isSuccessful && it.body() != null) {
                        if (it.body()!!.errors != null) {
                            emitter.onError(Throwable(it.body()!!.errors?.get(0)?.message))

                        } else {
                            if (it.body()!!.data != null) {
                                emitter.onSuccess(it.body()!!.data!!)

                            }
                        }
                    }


                    emitter.tryOnError(Throwable(""))
                },
                    { t: Throwable ->
                        emitter.onError(t)
                    })
        }
    }

    /**
     * Shares the ServerResponse result type with getServerByIP; the two methods differ only in
     * which ApiService method they call.
     */
    fun getServerById(
        accessToken: String?,
        json: QueryContainerBuilder
    ): Single<ServerResponse> {
        return Single.create { emitter ->
            apiService.getServerById(accessToken, json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    Log.d("response", "${it.body()}")
                    if (it.isSuccessful && it.body() != null) {
                        if (it.body()!!.errors != null) {
                            emitter.onError(Throwable(it.body()!!.errors?.get(0)?.message))

                        } else {
                            if (it.body()!!.data != null) {
                                emitter.onSuccess(it.body()!!.data!!)

                            }
                        }
                    }


                    emitter.tryOnError(Throwable(""))
                },
                    { t: Throwable ->
                        emitter.onError(t)
                    })
        }
    }

    /**
     * Same flow as getServerById but through getServerIP. A non-2xx response fails.
     */
    fun getServerByIP(
        accessToken: String?,
        json: QueryContainerBuilder
    ): Single<ServerResponse> {
        // Emits through the same main-thread observer as the other calls, so callers can update
        // views directly in their success handler.
        return Single.create { emitter ->
            apiService.getServerIP(accessToken, json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    Log.d("response", "${it.body()}")
                    if (it.isSuccessful && it.body() != null) {
                        if (it.body()!!.errors != null) {
                            emitter.onError(Throwable(it.body()!!.errors?.get(0)?.message))

                        } else {
                            if (it.body()!!.data != null) {
                                emitter.onSuccess(it.body()!!.data!!)

                            }
                        }
                    }


                    emitter.tryOnError(Throwable(""))
                },
                    { t: Throwable ->
                        emitter.onError(t)
                    })
        }
    }

    /**
     * Unlike the other methods, this emits the list nested inside data rather than data itself, so
     * a missing list counts as a missing payload even when data exists.
     */
    fun getServerMetrics(
        accessToken: String?,
        json: QueryContainerBuilder
    ): Single<List<CurrentMetrics>> {
        return Single.create { emitter ->
            apiService.getServerMetrics(accessToken, json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    Log.d("response", "${it.body()}")
                    if (it.isSuccessful && it.body() != null) {
                        // Data takes precedence over errors here, unlike the other calls
                        if (it.body()!!.data != null) {
                            // Example: if data holds a currentMetricsList with three entries, the
                            // Single succeeds with those three. If the list is empty, it still
                            // succeeds, with an empty list, since only null is rejected.
                            val currentMetricsList = it.body()!!.data?.currentMetricsList
                            // If data is present but its list is null, the body's first error, or an
                            // empty message, ends it below.
                            if (currentMetricsList != null) {
                                // After this onSuccess the emitter is ended, so the tryOnError at
                                // the end of the consumer returns false and nothing further
                                // reaches the subscriber.
                                emitter.onSuccess(currentMetricsList)
                            }

                        } else if (it.body()!!.errors != null) {
                            // Reached only when data is null.
                            emitter.onError(Throwable(it.body()!!.errors?.get(0)?.message))

                        }

                    }
                    // Unlike the other methods' fallbacks, this takes the first error's message
                    // when there is one. A non-2xx reply has a null body, and a body with data and
                    // errors both null has no error entry; both fail with an empty message. On
                    // paths that already signaled, the Throwable is discarded.
                    emitter.tryOnError(Throwable(it.body()?.errors?.get(0)?.message ?: ""))
                },
                    { t: Throwable ->
                        emitter.onError(t)
                    })
        }
    }

}
