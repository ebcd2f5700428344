/*
 * Drives the profile screen of an MVP setup: each public method checks the network, calls
 * ProfileInteractor or LoadingInteractor, and reports the outcome to the attached
 * ProfileSettingView. After a successful profile update, the view only changes once the user taps
 * OK on the confirmation popup. After an image upload, that tap reloads the profile through
 * getProfile. getProfile also stores the pinned server's ip in the PinnedServerResult singleton,
 * or clears it. Every failure goes through errorFailure, whose "unauthenticated" branch calls
 * unSubscribe, which then sends the view to the dashboard.
 */
package com.ralbelor.systemhealthmonitor.feature.profile

import android.content.Context
import android.text.TextUtils

import com.ralbelor.systemhealthmonitor.R
import com.ralbelor.systemhealthmonitor.feature.loading.LoadingInteractor
import com.ralbelor.systemhealthmonitor.feature.shared.listener.DialogListner
import com.ralbelor.systemhealthmonitor.utils.Constant
import com.ralbelor.systemhealthmonitor.utils.CustomDialog
import com.ralbelor.systemhealthmonitor.utils.GlobalUtils
import com.ralbelor.systemhealthmonitor.utils.PinnedServerResult
import com.hannesdorfmann.mosby.mvp.MvpBasePresenter
import com.sytavel.metrotarkari.utils.validation.FormValidation

import java.io.File

class ProfileUpdatePresenter(context: Context)  :MvpBasePresenter<ProfileSettingView>(){
        /**
         * Shared by the network checks, dialogs, string lookups and preference reads in every
         * method below.
         */
        var context :Context=context
    /**
     * Calls use ?. on these, so a null interactor would skip the request without showing anything.
     */
    private var interactor: ProfileInteractor? = ProfileInteractor(context)
   private var loadingInteractor: LoadingInteractor? = LoadingInteractor()


    /**
     * Checks run in a fixed order (network, first name, last name, address, phone), and only the
     * first failure is reported; with both names empty, only "firstname" reaches the view.
     */
    fun updateProfile(address: String, firstName: String, lastName: String,phone: String) {
        if(GlobalUtils.isNetworkAvailable(context)) {
            if(!TextUtils.isEmpty(firstName)){
                if(!TextUtils.isEmpty(lastName)){
                    if(!TextUtils.isEmpty(address)){
                        // isPhoneValid shows its own error on the view, so no else branch is
                        // needed here.
                        if (isPhoneValid(phone)){
                            if (isViewAttached) view?.showLoading()
                            interactor?.postProfile(address,firstName,lastName,phone)
                                    ?.subscribe(
                                            { data ->
                                                CustomDialog.showMessagePop(context,"Update profile Successfully",object : DialogListner {
                                                    // Loading stays visible until the user dismisses the
                                                    // popup; only then is the view updated.
                                                    override fun onOkClicked() {
                                                            if(view!=null) {
                                                                view?.hideLoading()
                                                                view?.hideEmptyView()
                                                                // If the response has no profile, loading is hidden
                                                                // but the view keeps its old data.
                                                                data.profile?.let { view?.updateProfile(it)  }

                                                        }
                                                    }
                                                })

                                            },
                                            { e ->
                                                if(view!=null) {
                                                    view?.hideLoading()
                                                    view?.showEmptyView()
                                                    // A null message becomes an empty string, which
                                                    // errorFailure turns into the generic server error.
                                                    errorFailure(e.localizedMessage ?: "")
                                                }
                                            })

                        }
                    }else{
                        // The field key, not a message, is passed to showFieldError for empty
                        // address and name fields.
                        showErrorMessage("address")
                    }
                }else{
                    showErrorMessage("lastname")
                }
            }else{
                showErrorMessage("firstname")
            }
        }else{
            // Offline: no request is made; the popup is shown only while a view is present.
            if (view != null) {
                view?.hideLoading()
                view?.showEmptyView()
                CustomDialog.showMessagePop(context,context.getString(R.string.error_no_network))
            }
        }
    }

    /**
     * Hides the empty view so the form stays visible while the field error is shown.
     */
    private fun showErrorMessage(type:String) {
        if (view != null) {
            view?.hideLoading()
            view?.hideEmptyView()
             view?.showFieldError(type)
        }
    }

   /**
    * Skips field validation; on success the uploaded data is not read, and the profile is fetched
    * again instead.
    */
   fun updateProfileImage(image:File){
       if(GlobalUtils.isNetworkAvailable(context)) {
           if (isViewAttached) view?.showLoading()
           interactor?.postProfileImage(image)
                   ?.subscribe(
                           { data ->
                               CustomDialog.showMessagePop(context,"Update profile Successfully",object : DialogListner {
                                   override fun onOkClicked() {
                                       if(view!=null) {
                                           view?.hideLoading()
                                           view?.hideEmptyView()
                                         // Shows loading again before requesting the fresh
                                         // profile.
                                         getProfile()
                                       }
                                   }
                               })

                           },
                           { e ->
                               if(view!=null) {
                                   view?.hideLoading()
                                   view?.showEmptyView()
                                   errorFailure(e.localizedMessage ?: "")
                               }
                           })

       }else{
           if (view != null) {
               view?.hideLoading()
               view?.showEmptyView()
               CustomDialog.showMessagePop(context,context.getString(R.string.error_no_network))
           }
       }
   }

    fun getProfile(){
        // Loading is shown before the network check, so the offline branch must hide it again.
        if(isViewAttached)  view?.showLoading()

        if(GlobalUtils.isNetworkAvailable(context)) {
            interactor?.getProfile()
                    ?.subscribe(
                            { data ->

                                if (view != null) {
                                    view?.hideLoading()
                                    view?.hideEmptyView()
                                    data.profile?.let { view?.updateProfile(it)  }

                                    // keep the stored pinned server id in sync; clear it when none is pinned
                                    if (data.profile?.pinnedServer != null) {
                                        // If a pinned server has a null ip, the stored id is left
                                        // as it was rather than cleared.
                                        data.profile?.pinnedServer?.ip?.let {
                                            PinnedServerResult.getInstance().setID(it)
                                        }
                                    } else {
                                        PinnedServerResult.getInstance().setID("")
                                    }
                                }
                            },
                            { e ->
                                if(view!=null) {
                                    view?.hideLoading()
                                    view?.showEmptyView()
                                    errorFailure(e.localizedMessage ?: "")
                                }
                            })

        }else{
            if (view != null) {
                view?.hideLoading()
                view?.showEmptyView()
                CustomDialog.showMessagePop(context,context.getString(R.string.error_no_network))
            }

        }
    }

    /**
     * Success navigates to the dashboard whatever the response holds; no loading indicator is
     * shown, and offline only a popup appears.
     */
    fun unSubscribe(json:String){
        if(GlobalUtils.isNetworkAvailable(context)) {
            loadingInteractor?.unSubscribe(json)
                    ?.subscribe(
                            { data ->
                                view?.navigateToDashboard()
                            },
                            { e ->
                                GlobalUtils.showGeneralError(context, e.localizedMessage)
                            })
        } else {
            CustomDialog.showMessagePop(context,context.getString(R.string.error_no_network))
        }
    }

    /**
     * Branches are matched in order by case-sensitive substring, so a message containing both
     * "unauthenticated" and "Failed to connect" takes the unauthenticated dialog.
     */
    private fun errorFailure(error: String) {
        if (TextUtils.isEmpty(error)) {
            GlobalUtils.showMessagePop(context, context.resources.getString(R.string.error_in_server))
        } else if (error.contains("unauthenticated")) {
            CustomDialog.showMessagePop(context,"Unauthenticated",object :DialogListner{
                override fun onOkClicked() {
                    // Builds the unsubscribe payload from the stored FCM token and user id only
                    // when OK is tapped.
                    val json = GlobalUtils.getJson(GlobalUtils.getFromPref(Constant.FCM_TOKEN,context),GlobalUtils.getFromPref(Constant.USER_ID,context))
                    unSubscribe(json!!)
                }
            })

        } else if (error.contains("Failed to connect")) {
            GlobalUtils.showGeneralError(context, context.getString(R.string.error_connect))
        } else if (error.contains("java.security")) {
            GlobalUtils.showGeneralError(context, context.getString(R.string.error_connect))
        }else {
            GlobalUtils.showGeneralError(context, error)
        }
    }

    /**
     * Has a side effect besides its result: when the validation fails and a view is attached, the
     * validator's message is shown as the phone error.
     */
    private fun isPhoneValid(phone: String): Boolean {
        val validation: FormValidation.Validation = FormValidation.validatePhone(phone)
        return if (validation.valid!!) {
            true
        } else {
            if (isViewAttached) {
                view!!.showPhoneError(validation.msg)
            }
            false
        }
    }
}
