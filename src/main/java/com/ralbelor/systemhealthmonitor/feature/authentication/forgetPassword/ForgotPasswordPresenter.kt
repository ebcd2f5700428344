/*
 * Handles a forgot-password request: it validates the email, asks LoginInteractor to post it, and
 * turns the outcome into view calls and dialogs. On success it records a "forgot_password_confirm"
 * event carrying the email and shows a confirmation popup; pressing OK moves the view to the reset
 * screen. On error it hides loading, clears the input and maps the error text to a user message
 * through errorFailure. Every view call is guarded by isViewAttached, but dialogs use the stored
 * context directly.
 */
package com.ralbelor.systemhealthmonitor.feature.authentication.forgetPassword

import android.content.Context
import android.text.TextUtils

import com.ralbelor.systemhealthmonitor.R
import com.ralbelor.systemhealthmonitor.feature.authentication.login.LoginInteractor
import com.ralbelor.systemhealthmonitor.feature.event.EventUtils
import com.ralbelor.systemhealthmonitor.feature.shared.listener.DialogListner
import com.ralbelor.systemhealthmonitor.utils.CustomDialog
import com.ralbelor.systemhealthmonitor.utils.GlobalUtils
import com.hannesdorfmann.mosby.mvp.MvpBasePresenter
import com.sytavel.metrotarkari.utils.validation.FormValidation

import java.util.HashMap

class ForgotPasswordPresenter(context:Context): MvpBasePresenter<ForgetPasswordView>() {

    private val loginInteractor = LoginInteractor(context)
    var context: Context?= null

    init {
        this.context = context
    }

    fun passwordResetRequest(email:String) {
        // An invalid email stops here: isEmail has already shown the field error, and no request
        // or loading indicator is started.
        if (isEmail(email)) {
            if (isViewAttached) {
                view!!.showLoading()
            }
            loginInteractor.postForgetPassword(email).subscribe({
                val map = HashMap<String, String>()
                map["email"] = email
                EventUtils.addEvent("forgot_password_confirm", "", context, map)
                if (isViewAttached){
                    view!!.hideLoading()
                }
                // The success popup is shown even when the view is detached; only navigation on OK
                // waits for an attached view.
                CustomDialog.showMessagePop(context!!,context?.getString(R.string.success_verification_code_sent)!!, object :DialogListner{
                    override fun onOkClicked() {
                        if (isViewAttached){
                            view!!.navigateToPasswordReset()
                        }
                    }
                })
            }, {
                // All failure handling, including the error message, is skipped when the view has
                // detached by the time the error arrives.
                if (isViewAttached){
                    view!!.hideLoading()
                    view!!.onResetFailure()
                    // A null localizedMessage becomes "", which errorFailure turns into the
                    // generic server error.
                    errorFailure(it.localizedMessage ?: "")
                }
            })
        }
    }


    /**
     * Picks the message by substring: for example "Failed to connect to host" and
     * "java.security.cert..." both map to error_connect, "" maps to error_in_server, and any other
     * text such as "HTTP 404" is shown unchanged.
     */
    private fun errorFailure(error: String) {
        // Connection and SSL failures are shown as a generic connection error
        if (TextUtils.isEmpty(error)){
            var s = context?.resources?.getString(R.string.error_in_server)
            GlobalUtils.showMessagePop(context,s)

        }else if (error.contains("Failed to connect")){
            context?.getString(R.string.error_connect)?.let {
                GlobalUtils.showGeneralError(context!!,
                        it
                )
            }
        }else if (error.contains("java.security")){
            context?.getString(R.string.error_connect)?.let {
                GlobalUtils.showGeneralError(context!!,
                        it
                )
            }
        }else{
            GlobalUtils.showGeneralError(context!!, error)
        }
    }

    /**
     * Returns FormValidation's verdict and, when it fails, passes the validator's message resource
     * id to the view.
     */
    private fun isEmail(email:String):Boolean{
        val validation = FormValidation.validateLoginEmail(email)
        return if (validation.valid!!){
            true
        }else {
            if (isViewAttached){
                view!!.showEmailError(validation.msg)
            }
            false
        }
    }
}
