/*
 * The presenter loads the user's profile, logs the user out and removes the device's push
 * registration, passing results to a ProfileView. Each public call first checks network
 * availability and shows a no-network popup if there is none. A loaded profile also updates the
 * PinnedServerResult singleton. A successful logout goes on to unSubscribe(json), built from the
 * stored FCM token and user id. Profile and logout failures go through errorFailure, which turns
 * the message text into a dialog; an "unauthenticated" message starts the same unsubscribe once OK
 * is pressed.
 */
package com.ralbelor.systemhealthmonitor.feature.profile

import android.content.Context
import android.text.TextUtils

import com.ralbelor.systemhealthmonitor.R
import com.ralbelor.systemhealthmonitor.feature.authentication.login.LoginInteractor
import com.ralbelor.systemhealthmonitor.feature.loading.LoadingInteractor
import com.ralbelor.systemhealthmonitor.feature.shared.listener.DialogListner
import com.ralbelor.systemhealthmonitor.utils.Constant
import com.ralbelor.systemhealthmonitor.utils.CustomDialog
import com.ralbelor.systemhealthmonitor.utils.GlobalUtils
import com.ralbelor.systemhealthmonitor.utils.PinnedServerResult
import com.ralbelor.systemhealthmonitor.utils.ProgressDialogFactory
import com.hannesdorfmann.mosby.mvp.MvpBasePresenter

import io.reactivex.functions.Consumer

/**
 * The context is used for network checks, preferences, strings and dialogs, and is passed to the
 * profile and login interactors.
 */
class ProfilePresenter(private var context: Context) : MvpBasePresenter<ProfileView>() {
    private var interactor: ProfileInteractor = ProfileInteractor(context)
    private var loginInteractor: LoginInteractor = LoginInteractor(context)
    private var loadingInteractor: LoadingInteractor = LoadingInteractor()
    fun getProfile() {

        if (GlobalUtils.isNetworkAvailable(context)) {

            interactor
                    .getProfile().subscribe(Consumer<ProfileData> { s ->
                        val profileModel = s.profile
                        // The view is only updated when the response carries a profile, but the
                        // pinned id below is still set or cleared either way.
                        profileModel?.let { view?.getProfile(it) }
                        // Only clear the pinned id when no server is pinned at all
                        if (s?.profile?.pinnedServer != null) {
                            // If a pinned server exists but its id is null, the stored id is left
                            // as it was rather than cleared.
                            s?.profile?.pinnedServer?.id?.let { PinnedServerResult.getInstance().setID(it) }
                        } else {
                            PinnedServerResult.getInstance().setID("")
                        }



                    }, Consumer<Throwable> { error ->
                        errorFailure(error.localizedMessage ?: "")

                    })


        } else {
            CustomDialog.showMessagePop(context, context.getString(R.string.error_no_network))

        }
    }

    fun logout() {
        if (GlobalUtils.isNetworkAvailable(context)) {

            interactor
                    .callLogout().subscribe(Consumer<ProfileData> { s ->
                        val profileModel = s.profile
                        profileModel?.let { view?.getProfile(it) }
                        // getJson's result is asserted non-null with !!, so the payload is built
                        // from both preference values before unSubscribe runs.
                        unSubscribe(GlobalUtils.getJson(GlobalUtils.getFromPref(Constant.FCM_TOKEN, context), GlobalUtils.getFromPref(Constant.USER_ID, context))!!)
                    }, Consumer<Throwable> { error ->
                        errorFailure(error.localizedMessage ?: "")

                    })


        } else {
            CustomDialog.showMessagePop(context, context.getString(R.string.error_no_network))

        }
    }

    /**
     * Success navigates to the dashboard whatever the response holds, and a failure shows the
     * exception message as a general error.
     */
    fun unSubscribe(json: String) {
        if (GlobalUtils.isNetworkAvailable(context)) {
            loadingInteractor.unSubscribe(json).subscribe(Consumer<Any> {
                view?.navigateToDashboard()
            }, Consumer<Throwable> { error ->
                GlobalUtils.showGeneralError(context, error.localizedMessage)
            })
        } else {
            CustomDialog.showMessagePop(context, context.getString(R.string.error_no_network))
        }
    }

    /**
     * The checks run in order on substrings of the message. For example, "Failed to connect to
     * host" shows error_connect instead of the raw text, and an empty message shows
     * error_in_server.
     */
    private fun errorFailure(error: String) {
        if (TextUtils.isEmpty(error)) {
            GlobalUtils.showMessagePop(context, context.resources.getString(R.string.error_in_server))
        } else {
            if (error.contains("unauthenticated")) {
                CustomDialog.showMessagePop(context, "Unauthenticated",
                        object : DialogListner {

                            override fun onOkClicked() {
                                // Pressing OK sends the same token and user id payload as a normal
                                // logout, so it also ends on the dashboard.
                                unSubscribe(GlobalUtils.getJson(GlobalUtils.getFromPref(Constant.FCM_TOKEN, context), GlobalUtils.getFromPref(Constant.USER_ID, context))!!)

                            }
                        })
            } else if (error.contains(("Failed to connect"))) {
                GlobalUtils.showGeneralError(context, context.getString(R.string.error_connect))
            } else if (error.contains(("java.security"))) {
                GlobalUtils.showGeneralError(context, context.getString(R.string.error_connect))
            } else {
                GlobalUtils.showGeneralError(context, error)

            }

        }
    }

    /**
     * Un subscribe to the fcm token
     */
    fun unSubscribe() {
        // Unlike the json overload, this path uses LoginInteractor, shows a progress dialog and
        // clears local login state through GlobalUtils.logout before navigating.
        if (GlobalUtils.isNetworkAvailable(context)) {
            ProgressDialogFactory.getInstance(context)?.show()
            loginInteractor.unSubscribe(GlobalUtils.getJson(GlobalUtils.getFromPref(Constant.FCM_TOKEN, context), GlobalUtils.getFromPref(Constant.USER_ID, context))!!)
                    ?.subscribe(Consumer<Any> {
                        GlobalUtils.logout(context)
                        // The progress dialog is dismissed in both the success and error
                        // consumers.
                        ProgressDialogFactory.getInstance(context)?.dismiss()
                        view?.navigateToAcivity()
                    }, Consumer<Throwable> { error ->
                        ProgressDialogFactory.getInstance(context)?.dismiss()
                        GlobalUtils.showMessagePop(context, error.localizedMessage)
                    })
        } else {
            GlobalUtils.showMessagePop(context, context.getString(R.string.error_no_network))

        }
    }

}
