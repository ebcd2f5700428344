/*
 * Screen callbacks that ResetPasswordPresenter uses to report token and password errors, failure
 * and navigation.
 */
package com.ralbelor.systemhealthmonitor.feature.authentication.forgetPassword

import com.ralbelor.systemhealthmonitor.initial.BaseView

interface ResetPasswordView:BaseView {

    fun showVerificationCodeError()
    fun showPasswordError(error:Int)
    fun onResetFailure()
    fun navigateToLogin()
}
