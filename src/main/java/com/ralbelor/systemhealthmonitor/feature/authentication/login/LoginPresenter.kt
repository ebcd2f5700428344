/*
 * Coordinates login for LoginView. It validates the email, checks the password and calls the
 * interactor. On success it records a "login" event, stores the returned tokens in preferences and
 * asks the view to navigate. A "device limit reached" error shows a dialog that can repeat the
 * same login with forceLogin set to true; any other error hides loading and is turned into a user
 * message by errorFailure. View calls are guarded by isViewAttached or safe calls, because the
 * view can detach while a request is in flight.
 */
package com.ralbelor.systemhealthmonitor.feature.authentication.login

import android.content.Context
import android.text.TextUtils

import com.ralbelor.systemhealthmonitor.R
import com.ralbelor.systemhealthmonitor.feature.event.EventUtils
import com.ralbelor.systemhealthmonitor.feature.shared.listener.OnDialogClickListener
import com.ralbelor.systemhealthmonitor.utils.Constant
import com.ralbelor.systemhealthmonitor.utils.CustomDialog
import com.ralbelor.systemhealthmonitor.utils.GlobalUtils
import com.hannesdorfmann.mosby.mvp.MvpBasePresenter
import com.sytavel.metrotarkari.utils.validation.FormValidation

class LoginPresenter(var context : Context) : MvpBasePresenter<LoginView>(){


    private val loginInteractor: LoginInteractor = LoginInteractor(context)


    /**
     * Entry point from the login button; it is also called again from the force-logout dialog with
     * forceLogin true.
     */
    fun doLogin(email: String, password: String, forceLogin: Boolean) {

        if (isEmail(email)) {

            if (password.isEmpty() && isViewAttached) {
                view?.showPasswordError()
            } else {
                if (isViewAttached) {
                    view?.showLoading()
                }

                loginInteractor.login(email,password, forceLogin)
                        .subscribe({ loginData ->
                            //Post event

                            val eventValue: MutableMap<String, Any> = HashMap()

                            // The event is posted with an empty value map.
                            EventUtils.addEvent("login", "",context,eventValue)
                            //save the received tokens
                            GlobalUtils.savePref(Constant.ACCESS_TOKEN,"Bearer "+loginData?.accessToken?.accessToken,context)
                            GlobalUtils.savePref(Constant.ISSUED_TIME,loginData?.accessToken?.issuedTime.toString(),context)
                            GlobalUtils.savePref(Constant.EXPIRES,loginData?.accessToken?.expiryTime.toString(),context)
                            // The non-null assertion throws if the response has no refresh token.
                            GlobalUtils.savePref(Constant.REFRESH_TOKEN,loginData?.accessToken?.refreshToken!!,context)

                            view?.hideEmptyView()
                            view?.hideLoading()

                            view?.navigateToDashboard()
                        }, { error ->

                            if (error.localizedMessage?.contains("device limit reached") == true){

                                CustomDialog.showForceLogoutPop(context,"User session exceeded. Do you want remove oldest session and force login?",object : OnDialogClickListener{
                                    override fun onPosClicked() {
                                        doLogin(email,password,true)
                                    }

                                    override fun onNegClicked() {
                                        // Declining reopens LoginActivity through
                                        // navigateActivity.
                                        GlobalUtils.navigateActivity(context, true, LoginActivity::class.java)
                                    }
                                })
                            }else{
                                view?.hideLoading()
                                view?.onLoginFailure()
                                errorFailure(error.localizedMessage ?: "")
                            }
                        })
            }
        }
    }

    /**
     * Maps an error message to a dialog. An empty string shows the generic server error; messages
     * containing "Failed to connect" or "java.security" show the connection error string; anything
     * else is shown verbatim. For example, "Failed to connect to host" gives the error_connect
     * text.
     */
    fun errorFailure(error: String){
        when{
            TextUtils.isEmpty(error) -> { GlobalUtils.showMessagePop(context,context?.resources?.getString(R.string.error_in_server)) }
            error.contains("Failed to connect") ->  context?.getString(R.string.error_connect)?.let { GlobalUtils.showGeneralError(context, it) }
            error.contains("java.security") ->  context?.getString(R.string.error_connect)?.let { GlobalUtils.showGeneralError(context, it) }
            else -> GlobalUtils.showGeneralError(context, error)
        }

    }

    /**
     * Check the email address
     */
    private fun isEmail(email: String): Boolean {
        // FormValidation returns a valid flag and a message resource id; the non-null assertion
        // throws if valid is null.
        val validation = FormValidation.validateLoginEmail(email)

        if (validation.valid!!) {
            return true
        } else {
            if (isViewAttached) {
                view?.showEmailError(validation.msg)
            }
        }
        return false
    }




}
