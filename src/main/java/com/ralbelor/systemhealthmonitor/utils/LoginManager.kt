/*
 * Supplies bearer access tokens, refreshing them when the stored expiry has passed. isLoginExpired
 * reads the saved login through GlobalUtils and caches its access and refresh tokens in this
 * object's fields. getAccessToken relies on that cache: it emits the cached token, or sends the
 * cached refresh token through LoginInteractor and saves the reply to preferences. If the refresh
 * token is rejected, unSubscribe calls the server with the stored FCM token and user id, then logs
 * out and opens LoginActivity.
 */
package com.ralbelor.systemhealthmonitor.utils

import android.content.Context
import android.util.Log
import com.ralbelor.systemhealthmonitor.R
import com.ralbelor.systemhealthmonitor.feature.authentication.login.LoginActivity
import com.ralbelor.systemhealthmonitor.feature.authentication.login.LoginInteractor
import io.reactivex.Single

class LoginManager {
    /**
     * This is a field of each object, not a shared one, so getInstance hands back the same object
     * it was called on.
     */
    private var loginManager: LoginManager? = null
    private var accessToken: String? = null
    /**
     * isLoginExpired replaces this empty start value with the stored refresh token, which may be
     * null.
     */
    private var refreshToken: String? = ""
    var loginInteractor: LoginInteractor? = null
    /**
     * Each call replaces loginInteractor on this object; the returned manager is the first one
     * asked, and reused after.
     */
    fun getInstance(context: Context): LoginManager {

        loginInteractor = LoginInteractor(context)

        if (loginManager == null) {
            loginManager = this
        }
        return loginManager!!

    }

    // Caches the stored tokens and reports whether the stored expiry time has passed.
    internal fun isLoginExpired(context: Context): Boolean {
        val login = GlobalUtils.getLogin(context)
        if (login != null && login.accessToken?.accessToken != null) {
            Log.d("Login", login.toString())

            val issuedTime = login.accessToken?.issuedTime

            Log.d("issuedTime", login.accessToken?.issuedTime.toString())

            // The stored expiry is a count of seconds; it is multiplied by 1000 below so it can be
            // compared with System.currentTimeMillis.
            val expiresIn = login.accessToken?.expiryTime?.toLong()!!

            Log.d("expiresIn", (expiresIn * 1000).toString())

            if (issuedTime == 0L) {
                Log.d("Login", login.toString())
            }


            val expires = login.accessToken?.expiryTime?.toLong()
            refreshToken = login.accessToken?.refreshToken
            accessToken = login.accessToken?.accessToken
            Log.d("authentication12",(expires!! * 1000 < System.currentTimeMillis()).toString())
            // Expired only when expiry×1000 is strictly earlier than now: expiryTime 100 gives
            // 100000 ms, so at 100000 ms it is still valid and at 100001 ms it has expired.
            return expires * 1000 < System.currentTimeMillis()

        } else {
            Log.d("NullCheck", "null")
            // A missing login or access token counts as expired, which sends getAccessToken down
            // the refresh path.
            return true

        }


    }


    fun getAccessToken(context: Context): Single<String> {
        // Single.create runs this block on each subscription, so expiry is checked anew every
        // time.
        return Single.create { emitter ->
            if (isLoginExpired(context)) {
                // This replaces the interactor set by getInstance, and unSubscribe later uses this
                // new one.
                loginInteractor = LoginInteractor(context)
                loginInteractor?.callRefreshToken(refreshToken!!)
                        ?.subscribe({

                            // Only the access token gets the "Bearer " prefix; the refresh token,
                            // expiry and issued time are saved as plain strings.
                            GlobalUtils.savePref(Constant.ACCESS_TOKEN, "Bearer " + it.accessToken?.accessToken!!, context)
                            GlobalUtils.savePref(Constant.REFRESH_TOKEN, it.accessToken?.refreshToken!!, context)
                            GlobalUtils.savePref(Constant.EXPIRES, it.accessToken?.expiryTime.toString(), context)
                            GlobalUtils.savePref(Constant.ISSUED_TIME, it.accessToken?.issuedTime.toString(), context)
                            emitter.onSuccess("Bearer " + it.accessToken?.accessToken!!)


                        }, {
                            // A rejected refresh token ends the session instead of passing the error on.
                            if (it.localizedMessage?.contains("invalid refresh") == true) {
                                // The request body is built from the FCM token and user id kept in
                                // preferences.
                                val json = GlobalUtils.getJson(GlobalUtils.getFromPref(Constant.FCM_TOKEN, context), GlobalUtils.getFromPref(Constant.USER_ID, context))

                                unSubscribe(json, context)
                            } else {
                                emitter.onError(it)
                            }
                        })
            } else accessToken?.let { emitter.onSuccess(it) }

        }
    }

    fun unSubscribe(json: String, context: Context?) {
        // A null context throws here, before the network check.
        if (GlobalUtils.isNetworkAvailable(context!!)) {
            this.loginInteractor?.unSubscribe(json)
                    ?.subscribe({


                        // After the server accepts the request, local login data is cleared before
                        // LoginActivity is opened.
                        GlobalUtils.logout(context)
                        GlobalUtils.navigateActivity(context, true, LoginActivity::class.java)


                    }, {

                        GlobalUtils.showGeneralError(context, it.localizedMessage)

                    })
        } else {
            // With no network, the request is never sent and the user stays logged in.
            CustomDialog.showMessagePop(context, context.getString(R.string.error_no_network))
        }
    }

}
