/*
 * Completes a password reset: it checks the verification token and the new password, then posts
 * both through LoginInteractor. Checks run in order, token first, so a missing token reports only
 * the code error and the password is not validated. Success logs a "reset_password_confirm" event
 * containing the token, shows a success popup and, when OK is pressed, sends the view to login.
 * Failure hides loading, lets the view reset its inputs and converts the error text into a message
 * using the same substring rules as the forgot-password flow. View calls are guarded by
 * isViewAttached; dialogs use the stored context.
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

class ResetPasswordPresenter(context:Context  ): MvpBasePresenter<ResetPasswordView>() {
    private val loginInteractor = LoginInteractor(context)
    var context: Context?= null

    init {
        this.context = context
    }

    fun passwordResetRequest(token:String, password:String){
        // Neither value is trimmed here, so any leading or trailing spaces reach the validators
        // and the request unchanged.
        if (isVerificationValid(token)){
            if (isPasswordValid(password)){
                if (isViewAttached){
                    view!!.showLoading()
                }

                // The request starts only after both checks pass; an invalid password returns
                // silently here because isPasswordValid has already reported the error.
                loginInteractor.postValidateToken(token, password).subscribe({
                    val map = HashMap<String, String>()
                    map["token"] = token
                    EventUtils.addEvent("reset_password_confirm","",context, map)
                    if (isViewAttached){
                        view!!.hideLoading()
                    }
                    CustomDialog.showMessagePop(context!!,context?.getString(R.string.success_password_reset_success)!!,object :DialogListner{
                        override fun onOkClicked() {
                         if (isViewAttached){
                             view?.navigateToLogin()
                         }
                        }
                    })
                },{
                    // As in the forgot-password flow, the user sees nothing when the view has
                    // detached before the error callback runs.
                    if (isViewAttached){
                        view!!.hideLoading()
                        view!!.onResetFailure()
                        errorFailure(it.localizedMessage ?: "")
                    }
                })
            }
        }else{
            if (isViewAttached){
                view!!.showVerificationCodeError()
            }
        }

    }


    /**
     * Example: a message containing "Failed to connect" or "java.security" becomes error_connect,
     * an empty one error_in_server, and anything else is shown verbatim.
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
     * On failure the validator's message resource id goes to showPasswordError; the boolean gates
     * the request.
     */
    private fun isPasswordValid(password:String):Boolean{
        val validation = FormValidation.validatePassword(password)
        return if (validation.valid!!) {
            true
        } else {
            if (isViewAttached) {
                view!!.showPasswordError(validation.msg)
            }
            false
        }
    }

    /**
     * Only null and "" are rejected; a token of spaces such as " " counts as valid.
     */
    private fun isVerificationValid(code:String?):Boolean{
        return ((code!=null) && (code.isNotEmpty()))
    }

}
