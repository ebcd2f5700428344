/*
 * Defines the screen callbacks the forgot-password presenter drives: loading state, email
 * validation errors, navigation and failure reset.
 */
package com.ralbelor.systemhealthmonitor.feature.authentication.forgetPassword

import com.ralbelor.systemhealthmonitor.initial.BaseView

interface ForgetPasswordView:BaseView {
    fun showEmailError(msg:Int)
    fun navigateToPasswordReset()
    fun onResetFailure()
}
