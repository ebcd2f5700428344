/*
 * Wraps the profile endpoints of ApiService (profile fetch and update, logout, password change,
 * profile image upload and app info), each in a Single that the caller subscribes to. Every method
 * starts its network call inside Single.create, so nothing is sent until subscription, and each
 * subscription sends a new request. The call runs on the io scheduler and its result is handled on
 * the Android main thread. Methods taking a QueryContainerBuilder unwrap the response body's data
 * or turn its errors into onError, and getProfile also hands the returned role to
 * UserRoleResult.instance before emitting.
 */
package com.ralbelor.systemhealthmonitor.feature.profile

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import com.ralbelor.sujan.kotlinapp.api.RetrofitHelper
import com.ralbelor.systemhealthmonitor.feature.ApiService
import com.ralbelor.systemhealthmonitor.feature.appInfo.AppInfo
import com.ralbelor.systemhealthmonitor.feature.changePassword.ChangePassword
import com.ralbelor.systemhealthmonitor.utils.UserRoleResult
import io.github.wax911.library.model.request.QueryContainerBuilder
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class ProfileRepository constructor(private var context: Context?) {
    /**
     * Built once in init from the context and reused by every call.
     */
    private val apiService: ApiService

    init {
        // A null context throws here, so the repository cannot be built without one; the context
        // field is not read anywhere after this.
        this.apiService = RetrofitHelper.getInstance(context!!).authService
    }

    /**
     * CheckResult is suppressed because the Disposable returned by the inner subscribe is not
     * kept.
     */
    @SuppressLint("CheckResult")
    fun getProfile(accessToken: String?, json: QueryContainerBuilder): Single<ProfileData> {
        // Errors in a successful response body are turned into onError using only the first
        // error's message, and they take precedence over data even when both are present.
        // A non-2xx response or a body with neither fails with an empty message.
        return Single.create { emitter ->
            apiService.getProfile(accessToken, json)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        val body = it.body()
                        if (it.isSuccessful && body != null) {
                            if (body.errors != null) {
                                emitter.onError(Throwable(body.errors?.get(0)?.message))
                            } else if(body.data != null){
                               // The role is stored before onSuccess, so code reacting to the
                               // emitted ProfileData already finds the new role in UserRoleResult;
                               // a profile without a role leaves the stored value untouched.
                               body.data?.profile?.role?.let { role ->
                                   UserRoleResult.instance.setData(role)
                               }

                               emitter.onSuccess(body.data!!)
                            }
                        }
                        // Runs after every branch above. Once onSuccess or onError has terminated
                        // the emitter, tryOnError does nothing, so it only fails the Single when
                        // no branch emitted.
                        emitter.tryOnError(Throwable(""))
                    }
                            , {
                        // Failures of the underlying call itself arrive here and are passed on
                        // unchanged.
                        emitter.onError(it)
                    });
        }
    }

    @SuppressLint("CheckResult")
    fun callLogout(accessToken: String?, json: QueryContainerBuilder): Single<ProfileData> {
        // Uses the same unwrapping as getProfile but with no role update. A 2xx body with errors
        // fails with the first error's message, a body with data is emitted, and anything else
        // falls through to the empty-message error below.
        return Single.create { emitter ->
            apiService.callLogout(accessToken, json)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        // Logs the body's toString under the tag "response" before it is
                        // inspected.
                        Log.d("response", "${it.body()}")
                        val body = it.body()
                        if (it.isSuccessful && body != null) {
                            if (body.errors != null) {
                                emitter.onError(Throwable(body.errors?.get(0)?.message))
                            } else if(body.data != null){
                                emitter.onSuccess(body.data!!)
                            }
                        }
                        // For example, a 401 response has isSuccessful false, skips both branches,
                        // and this tryOnError fails the Single with an empty message; after an
                        // earlier emission the call is ignored.
                        emitter.tryOnError(Throwable(""))
                    }
                            , {
                        emitter.onError(it)
                    });
        }
    }

    @SuppressLint("CheckResult")
    fun postProfile(accessToken: String?, json: QueryContainerBuilder): Single<ProfileData> {
        return Single.create { emitter ->
            apiService.postProfile(accessToken, json)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        Log.d("response", "${it.body()}")
                        val body = it.body()
                        if (it.isSuccessful && body != null) {
                            if (body.errors != null) {
                                emitter.onError(Throwable(body.errors?.get(0)?.message))
                            } else if(body.data != null){
                                emitter.onSuccess(body.data!!)
                            }
                        }
                        emitter.tryOnError(Throwable(""))
                    }
                            , {
                        emitter.onError(it)
                    });
        }
    }


    @SuppressLint("CheckResult")
    fun changePassword(accessToken: String?, json: QueryContainerBuilder): Single<ChangePassword> {
        // Follows the same rules as callLogout but unwraps into ChangePassword instead of
        // ProfileData.
        return Single.create { emitter ->
            apiService.changePassword(accessToken, json)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        Log.d("response", "${it.body()}")
                        val body = it.body()
                        if (it.isSuccessful && body != null) {
                            if (body.errors != null) {
                                emitter.onError(Throwable(body.errors?.get(0)?.message))
                            } else if(body.data != null){
                                emitter.onSuccess(body.data!!)
                            }
                        }
                        emitter.tryOnError(Throwable(""))
                    }
                            , {
                        emitter.onError(it)
                    });
        }
    }

    /**
     * @param imageFile image to be uploaded
     */
    @SuppressLint("CheckResult")
    fun postProfileImage(accessToken: String?,imageFile: File): Single<Any> {
        return Single.create { emitter ->

            val reqFile = RequestBody.create(MediaType.parse("image/jpg"), imageFile)
            // The multipart field is named "image" and its filename is the full path of imageFile;
            // the part is labelled image/jpg whatever the file holds.
            val imgPart = MultipartBody.Part.createFormData("image", imageFile.path, reqFile)

            apiService.postProfileImage(accessToken,imgPart)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        Log.d("response", "${it.body()}")
                        if (it.isSuccessful ) {
                            // The response body is ignored; an empty string is the success value,
                            // which the Single<Any> return type allows.
                            emitter.onSuccess("")
                        }else{
                            // Any non-2xx status becomes a generic "error" message without the
                            // status code.
                            emitter.onError(Throwable("error"))
                        }
                    }
                            , {
                        emitter.onError(it)
                    });
        }
    }


    fun getAppInfo(): Single<AppInfo> {
        return Single.create { emitter ->
            apiService.getAppInfo()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        // A 2xx response with a null body skips the let, so the Single is then
                        // failed only by the tryOnError below.
                        if (it.isSuccessful ) {
                            it.body()?.let { body ->
                                emitter.onSuccess(body)
                            }
                        }else{
                            emitter.onError(Throwable("error"))
                        }
                        // After onSuccess or onError above, this call has no effect; it matters
                        // only in the null-body case.
                        emitter.tryOnError(Throwable("error"))
                    }
                            , {
                        emitter.onError(it)
                    });
        }
    }
}
