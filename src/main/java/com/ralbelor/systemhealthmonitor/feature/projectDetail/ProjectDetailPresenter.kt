/*
 * Connects the project detail screen to the network. Each public method first checks connectivity
 * and shows a no-network popup when offline; otherwise it subscribes to an interactor call and
 * pushes the success or failure to the view. Project and bookmark failures go through
 * errorFailure, which turns the message into a popup. An unauthenticated error leads, once the
 * user confirms, to unSubscribe and then to navigateToDashboard if that succeeds. The view may be
 * detached when a result arrives, so callbacks check it before use.
 */
package com.ralbelor.systemhealthmonitor.feature.projectDetail

import android.content.Context
import android.text.TextUtils
import com.ralbelor.systemhealthmonitor.R
import com.ralbelor.systemhealthmonitor.feature.loading.LoadingInteractor
import com.ralbelor.systemhealthmonitor.feature.project.ProjectInteractor
import com.ralbelor.systemhealthmonitor.feature.shared.listener.DialogListner
import com.ralbelor.systemhealthmonitor.utils.Constant
import com.ralbelor.systemhealthmonitor.utils.CustomDialog
import com.ralbelor.systemhealthmonitor.utils.GlobalUtils
import com.hannesdorfmann.mosby.mvp.MvpBasePresenter
import io.reactivex.functions.Consumer

class ProjectDetailPresenter(private var context: Context) : MvpBasePresenter<ProjectDetailView>() {
    private var interactor: ProjectInteractor = ProjectInteractor(context)
    private var loadingInteractor = LoadingInteractor()

    /**
     * Loads one project. On success the empty view and loading indicator are hidden before
     * setProject receives response.projectById, which may be null. On failure or when offline, the
     * indicator is hidden and the empty view is shown instead.
     */
    fun getProjectById(projecID: String?) {
        if (isViewAttached) {
            view?.showLoading()
        }
        if (GlobalUtils.isNetworkAvailable(context)) {
            interactor.getProjectById(projecID).subscribe(Consumer { response ->
                if (view != null) {
                    view!!.hideEmptyView()
                    view!!.hideLoading()
                    view!!.setProject(response.projectById)

                }
            }, Consumer { e ->
                if (view != null) {
                    view!!.hideLoading()
                    view!!.showEmptyView()
                    errorFailure(e.localizedMessage ?: "")
                }
            })
        } else {
            if (view != null) {
                view!!.hideLoading()
                view!!.showEmptyView()
                CustomDialog.showMessagePop(context, context.getString(R.string.error_no_network))
            }

        }
    }

    /**
     * Passes the returned flag to the view only when both the response and its deleteBookmark
     * field are non-null. A null result leaves the view untouched.
     */
    fun deleteBookmark(bookmarkId: String) {
        if (GlobalUtils.isNetworkAvailable(context)) {
            interactor.deleteBookmark(bookmarkId).subscribe(Consumer { response ->
                if (response?.deleteBookmark != null) {
                    view?.deleteBookmark(response.deleteBookmark!!)
                }
            }, Consumer { e ->
                if (view != null) {
                    view!!.hideLoading()
                    view!!.showEmptyView()
                    errorFailure(e.localizedMessage ?: "")
                }
            })
        } else {
            CustomDialog.showMessagePop(context, context.getString(R.string.error_no_network))
        }
    }

    /**
     * The view is updated only when addBookMark in the response is non-null.
     */
    fun addBookmark(projecID: String?) {
        if (GlobalUtils.isNetworkAvailable(context)) {
            interactor.addBookmark(projecID).subscribe(Consumer { response ->
                if (response.addBookMark != null) {
                    view?.addBookMark(response.addBookMark!!)
                }
            }, Consumer { e ->
                if (view != null) {
                    view!!.hideLoading()
                    view!!.showEmptyView()
                    errorFailure(e.localizedMessage ?: "")
                }
            })
        } else {
            CustomDialog.showMessagePop(context, context.getString(R.string.error_no_network))
        }
    }

    /**
     * Sends the given JSON through loadingInteractor. The view navigates to the dashboard only on
     * success; otherwise a general error shows the failure message.
     */
    fun unSubscribe(json: String) {
        if (GlobalUtils.isNetworkAvailable(context)) {

            loadingInteractor.unSubscribe(json).subscribe(Consumer { t ->
                view?.navigateToDashboard()
            }, Consumer { t ->
                GlobalUtils.showGeneralError(context, t.localizedMessage)
            })

        } else {
            CustomDialog.showMessagePop(context, context.getString(R.string.error_no_network))
        }
    }

    /**
     * Checks are case-sensitive substring tests and run in order, so the first match wins. An
     * empty message shows the server error, and "Failed to connect to host" shows error_connect. A
     * message containing both "unauthenticated" and "Failed to connect" takes the unauthenticated
     * branch.
     */
    private fun errorFailure(error: String) {
        if (TextUtils.isEmpty(error)) {
            GlobalUtils.showMessagePop(context, context.resources.getString(R.string.error_in_server))
        } else if (error.contains("unauthenticated")) {
            CustomDialog.showMessagePop(context, "Unauthenticated", object : DialogListner {
                override fun onOkClicked() {
                    // The JSON is built from the FCM token and user id stored in preferences.
                    unSubscribe(
                            GlobalUtils.getJson(
                                    GlobalUtils.getFromPref(Constant.FCM_TOKEN, context)
                                    , GlobalUtils.getFromPref(Constant.USER_ID, context))!!)
                }
            })
        } else if (error.contains("Failed to connect")) {
            GlobalUtils.showGeneralError(context, context.getString(R.string.error_connect))
        } else if (error.contains("java.security")) {
            GlobalUtils.showGeneralError(context, context.getString(R.string.error_connect))
        } else {
            GlobalUtils.showGeneralError(context, error)
        }
    }

}
