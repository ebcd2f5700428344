/*
 * Drives the change-password flow: changePassword validates the inputs with FormValidation, checks
 * the network, shows loading and subscribes to ProfileInteractor's request. A result with a
 * profile goes to onSuccess, which shows a success dialog. Errors go to onFailure, which picks a
 * message by matching text in the error. An unauthenticated error leads, after its dialog, to
 * unSubscribe and then to the view's navigateToDashboard.
 */
package com.ralbelor.systemhealthmonitor.feature.changePassword

import android.content.Context
import android.text.TextUtils

import com.ralbelor.systemhealthmonitor.R
import com.ralbelor.systemhealthmonitor.feature.event.EventUtils
import com.ralbelor.systemhealthmonitor.feature.loading.LoadingInteractor
import com.ralbelor.systemhealthmonitor.feature.profile.Profile
import com.ralbelor.systemhealthmonitor.feature.profile.ProfileInteractor
import com.ralbelor.systemhealthmonitor.feature.shared.listener.DialogListner
import com.ralbelor.systemhealthmonitor.utils.Constant
import com.ralbelor.systemhealthmonitor.utils.CustomDialog
import com.ralbelor.systemhealthmonitor.utils.GlobalUtils
import com.hannesdorfmann.mosby.mvp.MvpBasePresenter
import com.sytavel.metrotarkari.utils.validation.FormValidation

class ChangePasswordPresenter(private var context: Context) : MvpBasePresenter<ChangePasswordView>() {

    private var interactor: ProfileInteractor
    private var loadingInteractor: LoadingInteractor? = null

    init {
        interactor = ProfileInteractor(context)
        loadingInteractor = LoadingInteractor()
    }

    /**
     * validates the passwords and sends the change request to api
     *
     * @param oldPass current password of user
     * @param newPass new password of user
     * @param confNewPass confirmation of the new password
     */
    fun changePassword(oldPass:String,newPass: String, confNewPass: String) {
        // Validation runs first, so invalid input shows its error through the view and sends no
        // request, even when offline.
        if (isPassword(oldPass,newPass, confNewPass)) {
            if(!GlobalUtils.isNetworkAvailable(context)) {
                GlobalUtils.showMessagePop(context,context.getString(R.string.error_no_network))
                return
            }
            view?.showLoading()
            interactor.changePassword(oldPass,newPass, confNewPass)
                    .subscribe({ key ->
                        if(key.profile!=null)
                        // A response whose profile is null reaches neither onSuccess nor
                        // onFailure.
                        onSuccess(key.profile!!)
                    }, { throwable -> onFailure(throwable.localizedMessage) })
        }
    }

    private fun onSuccess(profiles: Profile) {
        if (view != null && profiles != null) {
            view!!.hideLoading()
            view?.hideEmptyView()
            CustomDialog.showMessagePop(context,context.getString(R.string.success_change_password),object :DialogListner{
                override fun onOkClicked() {
                    var map = HashMap<String, String>()
                    profiles?.email?.let { map.put("email", it) }
                    // The event carries the user id from preferences and, when the profile has an
                    // email, that email under the key email. It is logged only after the user
                    // dismisses the dialog.
                    EventUtils.addEvent("change_password_save", GlobalUtils.getFromPref(Constant.USER_ID,context),context,map)
                    view!!.clearEdittext()
                }

            })


        }
    }

        private fun onFailure(error: String?) {
        if (view != null) {
            view!!.hideLoading()
            view?.hideEmptyView()
            // Messages are matched by substring in this order: an empty message gets the
            // server-error text, then unauthenticated, then connection and java.security errors
            // share the connect-error text, and anything else is shown as is. For example, "Failed
            // to connect to host" shows error_connect.
            if (TextUtils.isEmpty(error)) {
                GlobalUtils.showMessagePop(context, context.resources.getString(R.string.error_in_server))
            }else if(error!!.contains("unauthenticated")){
                CustomDialog?.showMessagePop(context,"Unauthenticated",object :DialogListner{
                    override fun onOkClicked() {
                        // Builds the unsubscribe body from the stored FCM token and user id; !!
                        // throws a NullPointerException if getJson returns null.
                        unSubscribe(GlobalUtils.getJson(GlobalUtils.getFromPref(Constant.FCM_TOKEN,context),GlobalUtils.getFromPref(Constant.USER_ID,context))!!)
                    }

                })
            }else if(error!!.contains("Failed to connect")){
                GlobalUtils.showGeneralError(context,context.getString(R.string.error_connect))
            }else if(error.contains("java.security")){
                GlobalUtils.showGeneralError(context,context.getString(R.string.error_connect))
            }
            else {
                GlobalUtils.showGeneralError(context, error)
            }
        }
    }

    /**
     * Sends the unsubscribe request only when the network is available, and moves the view on only
     * when it succeeds. A failure shows its message and keeps the user on this screen.
     */
    fun unSubscribe(json:String){
        if(GlobalUtils.isNetworkAvailable(context)) {
            loadingInteractor?.unSubscribe(json)
                    ?.subscribe(object : io.reactivex.functions.Consumer<Any> {
                        override fun accept(key: Any) {
                            view?.navigateToDashboard()
                        }
                    },
                            io.reactivex.functions.Consumer<Throwable> { throwable -> GlobalUtils.showGeneralError(context, throwable.localizedMessage) })
        }else  {
            CustomDialog?.showMessagePop(context,context.getString(R.string.error_no_network))
        }
    }

    /**
     * Returns true only when FormValidation marks the input valid. Otherwise it shows the result's
     * message resource through an attached view and returns false.
     */
    private fun isPassword(oldPass:String,pass: String, confPass: String): Boolean {
        val result = FormValidation.changePassword(oldPass,pass,confPass)
        if (result.valid!!) {
            return true
        } else if (isViewAttached) {
            view!!.showPasswordError(result.msg!!)
        }
        return false
    }

}
