/*
 * Drives the loading screen. It fetches the profile, then registers or removes the push token.
 * getProfile saves the user id and hands the profile to the view, which calls postToken. Fetch
 * failures go to errorFailure, whose unauthenticated branch calls unSubscribe once the dialog's OK
 * is pressed. postToken succeeds into "dashboard" navigation and unSubscribe into "login". Each
 * network method first checks connectivity; when offline it shows the no-network dialog and does
 * nothing else.
 */
package com.ralbelor.systemhealthmonitor.feature.loading

import android.content.Context
import android.text.TextUtils

import com.ralbelor.systemhealthmonitor.R
import com.ralbelor.systemhealthmonitor.feature.profile.ProfileInteractor
import com.ralbelor.systemhealthmonitor.feature.shared.listener.DialogListner
import com.ralbelor.systemhealthmonitor.utils.Constant
import com.ralbelor.systemhealthmonitor.utils.CustomDialog
import com.ralbelor.systemhealthmonitor.utils.GlobalUtils
import com.hannesdorfmann.mosby.mvp.MvpBasePresenter

class LoadingPresenter(private var context: Context) : MvpBasePresenter<LoadingView>() {
    private var interactor = ProfileInteractor(context)
    private var loadingInteractor = LoadingInteractor()

    fun getProfile() {
        if (GlobalUtils.isNetworkAvailable(context)) {
            interactor.getProfile().subscribe({ data ->
                GlobalUtils.savePref(Constant.USER_ID, data?.profile?.id.toString(), context)
                view?.getProfile(data.profile)
            }, { error ->
                errorFailure(error.localizedMessage ?: "")
            })
        } else {
            CustomDialog.showMessagePop(context, context.getString(R.string.error_no_network))
        }
    }

    /**
     * An empty message gets the generic server error. Otherwise the first matching substring wins,
     * so "unauthenticated; Failed to connect" shows the unauthenticated dialog. Any message that
     * matches nothing is shown as it is.
     */
    private fun errorFailure(message: String) {
        if (TextUtils.isEmpty(message)) {
            GlobalUtils.showMessagePop(context, context.resources.getString(R.string.error_in_server))
        } else {
            when {
                message.contains("unauthenticated") -> {
                    CustomDialog.showMessagePop(context, "Unauthenticated", object : DialogListner {
                        override fun onOkClicked() {
                            // Builds the unsubscribe body from the FCM token and user id saved
                            // earlier in preferences.
                            val jsonObject = GlobalUtils.getJson(GlobalUtils.getFromPref(Constant.FCM_TOKEN, context), GlobalUtils.getFromPref(Constant.USER_ID, context))
                            unSubscribe(jsonObject!!)
                        }

                    })
                }
                message.contains("Failed to connect") -> {
                    GlobalUtils.showGeneralError(context, context.getString(R.string.error_connect))
                }
                message.contains("java.security") -> {
                    GlobalUtils.showGeneralError(context, context.getString(R.string.error_connect))
                }
                else -> GlobalUtils.showMessagePop(context, message)
            }
        }
    }

    /**
     * A successful post is the only path from this screen to the dashboard. An error shows its
     * message and leaves the user here.
     */
    fun postToken(json: String) {
        if (GlobalUtils.isNetworkAvailable(context)) {
            loadingInteractor.postSubcribe(json).subscribe({
                view?.navigateToDashboard("dashboard")
            }, { error ->
                GlobalUtils.showGeneralError(context, error.localizedMessage)
            })
        } else {
            CustomDialog.showMessagePop(context, context.getString(R.string.error_no_network))
        }
    }

    /**
     * A successful unsubscribe is what sends the user to the login screen.
     */
    fun unSubscribe(json: String) {
        if (GlobalUtils.isNetworkAvailable(context)) {
            loadingInteractor.unSubscribe(json).subscribe({
                view?.navigateToDashboard("login")
            }, { error ->
                GlobalUtils.showGeneralError(context, error.localizedMessage)
            })
        } else {
            CustomDialog.showMessagePop(context, context.getString(R.string.error_no_network))
        }
    }
}
