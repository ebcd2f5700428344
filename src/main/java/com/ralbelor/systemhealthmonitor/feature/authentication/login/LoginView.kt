/*
 * Callbacks the login presenter uses to show errors, navigate, and report failure.
 */
package com.ralbelor.systemhealthmonitor.feature.authentication.login

import com.ralbelor.systemhealthmonitor.initial.BaseView

interface LoginView : BaseView{
    fun showEmailError(msg: Int)
    fun showPasswordError()
    fun navigateToDashboard()
    fun onLoginFailure()

}
