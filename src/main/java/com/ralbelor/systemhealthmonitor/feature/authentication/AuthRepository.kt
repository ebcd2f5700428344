/*
 * Wraps four ApiService auth calls in Singles that resolve to the response's data part or fail.
 * Each call runs on the io scheduler and is handled on the Android main thread. Each Single fails
 * with the first server error message, emits data when present, and otherwise fails with an empty
 * message. The login and refresh paths also stamp the access token with the current time before
 * emitting.
 */
package com.ralbelor.systemhealthmonitor.feature.authentication

import android.content.Context
import android.util.Log

import com.ralbelor.sujan.kotlinapp.api.RetrofitHelper
import com.ralbelor.systemhealthmonitor.feature.ApiService
import com.ralbelor.systemhealthmonitor.feature.authentication.forgetPassword.ForgotPassword
import com.ralbelor.systemhealthmonitor.feature.authentication.login.Login
import com.ralbelor.systemhealthmonitor.feature.authentication.login.RefreshToken
import com.ralbelor.systemhealthmonitor.feature.authentication.resetPassword.ResetPassword

import io.github.wax911.library.model.request.QueryContainerBuilder
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class AuthRepository {

    private val apiService: ApiService
    private var context:Context

    /**
     * The API service is read once here, so all four calls go through the same service object.
     */
    constructor(context: Context) {
        this.context = context
        apiService = RetrofitHelper.getInstance(context).authService
    }

    /**
     * Emits data on success. A non-2xx response, a null body, or a body with neither errors nor
     * data makes this Single fail with an empty message.
     */
    fun getLogin(json: QueryContainerBuilder): Single<Login> {
        // If postLogin returns null, the safe-call chain never subscribes, and this Single never
        // emits anything.
        return Single.create { e: SingleEmitter<Login> ->
            apiService.postLogin(json)?.subscribeOn(Schedulers.io())?.
                    observeOn(AndroidSchedulers.mainThread())?.
                    subscribe({ response ->
                run {
                    Log.d("response", response.code().toString())
                    val user = response.body()
                    if (response.isSuccessful){
                        if (user != null) {

                            if (user.errors != null) {

                                // Only the first error's message is used. With errors [{message:
                                // "Bad password"}], the Single fails with Throwable("Bad
                                // password"), and any later errors are dropped.
                                val errorMsg = user.errors?.get(0)?.message
                                e.onError(Throwable(errorMsg))


                            } else if (user.data != null) {
                                val login = user.data
                                // Records when the token was received, as device-clock
                                // milliseconds since the epoch, before the login is passed on.
                                login!!.accessToken?.issuedTime = System.currentTimeMillis()

                                e.onSuccess(login)
                            }
                        }
                    }
                    // This line runs after every response. Once onSuccess or onError has fired,
                    // the emitter is disposed and tryOnError does nothing. So it only takes effect
                    // when no branch above emitted, and unlike onError it does not forward to
                    // RxJavaPlugins.
                    e.tryOnError(Throwable(""))

                }
            }, { throwable ->
                run {
                    // Transport failures from the API call, such as I/O errors, reach the Single
                    // unchanged.
                    e.onError(throwable)
                }
            })
        }
    }


    /**
     * Follows the same flow as getLogin but does not log the status code. A null result from
     * refreshToken leaves this Single silent.
     */
    fun callRefreshToken(json: QueryContainerBuilder): Single<RefreshToken> {
        return Single.create { e: SingleEmitter<RefreshToken> ->
            apiService.refreshToken(json)?.subscribeOn(Schedulers.io())?.
                    observeOn(AndroidSchedulers.mainThread())?.
                    subscribe({ response ->
                        run {
                            val user = response.body()
                            if (response.isSuccessful) {
                                if (user != null) {

                                    if (user.errors != null) {

                                        val errorMsg = user.errors?.get(0)?.message
                                        e.onError(Throwable(errorMsg))


                                    } else if (user.data != null) {
                                        val token = user.data
                                        // Stamps the refreshed access token with its receipt time,
                                        // the same way the login path does.
                                        token!!.accessToken?.issuedTime = System.currentTimeMillis()

                                        e.onSuccess(token)
                                    }
                                }
                            }
                            // Fails with an empty message when the response was non-2xx, had a
                            // null body, or carried neither errors nor data. In every other case
                            // this line does nothing.
                            e.tryOnError(Throwable(""))

                        }
                    }, { throwable ->
                        run {
                            e.onError(throwable)
                        }
                    })
        }
    }




    /**
     * Unlike the two token calls, this one emits the data object as is and stamps no time.
     */
    fun callForgetPassword(json: QueryContainerBuilder): Single<ForgotPassword> {
        return Single.create { e: SingleEmitter<ForgotPassword> ->
            apiService.forgetPassword(json)?.subscribeOn(Schedulers.io())?.
                    observeOn(AndroidSchedulers.mainThread())?.
                    subscribe({ response ->
                run {
                    val user = response.body()
                    if (response.isSuccessful) {
                        if (user != null) {

                            if (user.errors != null) {

                                val errorMsg = user.errors?.get(0)?.message
                                e.onError(Throwable(errorMsg))


                            } else if (user.data != null) {
                                val forgotPassword = user.data
                                e.onSuccess(forgotPassword!!)
                            }
                        }
                    }
                    // Acts as the fallback failure for the cases the branches above leave
                    // unhandled.
                    e.tryOnError(Throwable(""))

                }
            }, { throwable ->
                run {
                    e.onError(throwable)
                }
            })
        }
    }



    /**
     * Sends the token check through validateToken and emits its data as a ResetPassword, with the
     * same error handling as the other calls.
     */
    fun callValidateToken(json: QueryContainerBuilder): Single<ResetPassword> {
        return Single.create { e: SingleEmitter<ResetPassword> ->
            apiService.validateToken(json)?.subscribeOn(Schedulers.io())?.
                    observeOn(AndroidSchedulers.mainThread())?.
                    subscribe({ response ->
                        run {
                            val user = response.body()
                            if (response.isSuccessful) {
                                if (user != null) {

                                    if (user.errors != null) {

                                        val errorMsg = user.errors?.get(0)?.message
                                        e.onError(Throwable(errorMsg))


                                    } else if (user.data != null) {
                                        val resetPassword = user.data
                                        e.onSuccess(resetPassword!!)
                                    }
                                }
                            }
                            // Same fallback as the other calls: it has no effect after an emission
                            // and fails with an empty message otherwise.
                            e.tryOnError(Throwable(""))

                        }
                    }, { throwable ->
                        run {
                            e.onError(throwable)
                        }
                    })
        }
    }




}
