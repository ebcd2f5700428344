/*
 * Loads a paged project list for a screen and pushes the results into the attached
 * ProjectListingView, using ProjectInteractor for the first page, search results, pull-to-refresh
 * and further pages. Every load checks network availability first and shows a no-network popup
 * when offline. On success the view gets the projects together with the pagination total, and the
 * pagination's next value through setPage. Every failure goes through errorFailure, which picks a
 * dialog from the error text. An unauthenticated error leads to unSubscribe, which on success
 * tells the view to navigateToDashboard.
 */
package com.ralbelor.systemhealthmonitor.feature.project.projectList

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

/**
 * The context is used for the network check, string resources, stored preferences and every
 * dialog, and it also builds the interactor.
 */
class ProjectListingPresenter(private var context: Context) : MvpBasePresenter<ProjectListingView>() {
    private val interactor: ProjectInteractor = ProjectInteractor(context)
    private val loadingInteractor = LoadingInteractor()
    /**
     * Always requests page 1. A null project list or a null container counts as size 0, so it
     * shows the empty view instead of calling setAdapter.
     */
    fun getProjectList() {
        if (isViewAttached) view?.showLoading()
        if (GlobalUtils.isNetworkAvailable(context)) {
            interactor.getProjectList(1)
                    .subscribe(Consumer { response ->
                        if (view != null) {
                            (response.userProjects?.projects?.size ?: 0).let {
                                // For example, five projects hide the empty view. Zero projects,
                                // or a null list, show the empty view and skip the adapter.
                                if (it > 0) {
                                    view?.hideLoading()
                                    view?.hideEmptyView()
                                    // setAdapter runs only when pagination total is non-null, and
                                    // setPage only when next is non-null; either one may be
                                    // skipped on its own.
                                    response.userProjects?.pagination?.total?.let {
                                        view?.setAdapter(response.userProjects?.projects, it)
                                    }
                                    response.userProjects?.pagination?.next?.let {
                                        view?.setPage(it)
                                    }
                                } else {
                                    view?.hideLoading()
                                    view?.showEmptyView()
                                }
                            }
                        }
                    }, Consumer { e ->
                        if (view != null) {
                            // On error the loading indicator is cleared and the empty view is
                            // shown before the message dialog appears.
                            view?.hideLoading()
                            view?.showEmptyView()
                            errorFailure(e.localizedMessage ?: "")
                        }
                    })
        } else if (view != null) {
            view?.hideLoading()
            view?.showEmptyView()
            CustomDialog.showMessagePop(context, context.getString(R.string.error_no_network))
        }
    }

    /**
     * The checks are substring matches tried in order, and the first match wins. A null localized
     * message reaches here as an empty string and shows the generic server error. For example,
     * "Failed to connect to host" shows error_connect. Both the connect and "java.security" cases
     * map to that same string.
     */
    private fun errorFailure(error: String) {
        if (TextUtils.isEmpty(error)) {
            GlobalUtils.showMessagePop(context, context.resources.getString(R.string.error_in_server))
        } else {
            if (error.contains("unauthenticated")) {
                // Pressing OK builds a JSON body from the stored FCM token and user id, then calls
                // unSubscribe with it.
                CustomDialog.showMessagePop(context, "Unauthenticated", object : DialogListner {
                    override fun onOkClicked() {
                        unSubscribe(
                                GlobalUtils.getJson(GlobalUtils.getFromPref(Constant.FCM_TOKEN, context),
                                        GlobalUtils.getFromPref(Constant.USER_ID,context))!!
                        )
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

    /**
     * Same flow as getProjectList, but it asks the search endpoint for page 1 with the given key.
     */
    fun getSearchProject(key: String) {
        if (isViewAttached) view?.showLoading()
        if (GlobalUtils.isNetworkAvailable(context)) {
            interactor.getSearchProject(1, key)
                    .subscribe(Consumer { response ->
                        if (view != null) {
                            (response.userProjects?.projects?.size ?: 0).let {
                                if (it > 0) {
                                    view?.hideLoading()
                                    view?.hideEmptyView()
                                    response.userProjects?.pagination?.total?.let {
                                        view?.setAdapter(response.userProjects?.projects, it)
                                    }
                                    response.userProjects?.pagination?.next?.let {
                                        view?.setPage(it)
                                    }
                                } else {
                                    view?.hideLoading()
                                    view?.showEmptyView()
                                }
                            }
                        }
                    }, Consumer { e ->
                        if (view != null) {
                            view?.hideLoading()
                            view?.showEmptyView()
                            errorFailure(e.localizedMessage ?: "")
                        }
                    })
        } else if (view != null) {
            view?.hideLoading()
            view?.showEmptyView()
            CustomDialog.showMessagePop(context, context.getString(R.string.error_no_network))
        }
    }

    /**
     * Unlike getProjectList, there is no size check here. The empty view is hidden and setAdapter
     * is called even for an empty list, as long as total is present.
     */
    fun getProjectOnSwipe() {
        if (isViewAttached) view?.showLoading()
        if (GlobalUtils.isNetworkAvailable(context)) {
            interactor.getProjectList(1)
                    .subscribe(Consumer { response ->
                        if (view != null) {
                            view?.hideEmptyView()
                            view?.hideLoading()
                            response.userProjects?.pagination?.total?.let {
                                view?.setAdapter(response.userProjects?.projects, it)
                            }
                            response.userProjects?.pagination?.next?.let {
                                view?.setPage(it)
                            }
                        }
                    }, Consumer { e ->
                        if (view != null) {
                            view?.hideLoading()
                            view?.showEmptyView()
                            errorFailure(e.localizedMessage ?: "")
                        }
                    })
        } else if (view != null) {
            view?.hideLoading()
            view?.showEmptyView()
            CustomDialog.showMessagePop(context, context.getString(R.string.error_no_network))
        }
    }

    /**
     * Fetches the caller-supplied page without showing a loading indicator. A null or empty key
     * uses the plain list and any other key uses search. For example, getMoreData(2, "") calls
     * getProjectList(2). The projects are appended through setMoreData rather than replacing the
     * list.
     */
    fun getMoreData(page: Int, key: String?) {
        val isInternet = GlobalUtils.isNetworkAvailable(context)
        if (isInternet) {
            (if (key.isNullOrEmpty()) interactor.getProjectList(page) else interactor.getSearchProject(page, key))
                    .subscribe(Consumer { response ->
                        if (view != null) {
                            view?.setMoreData(response.userProjects?.projects)
                        }
                        // Passes the following page number on to the view after each fetch.
                        response.userProjects?.pagination?.next?.let {
                            view?.setPage(it)
                        }
                    }, Consumer { e ->
                        if (view != null) {
                            view?.hideLoading()
                            view?.showEmptyView()
                            errorFailure(e.localizedMessage ?: "")
                        }
                    })
        } else {
            // When offline, only the popup is shown; the empty and loading states are left
            // untouched.
            if (view != null) {
                CustomDialog.showMessagePop(context, context.getString(R.string.error_no_network))
            }
        }
    }
    /**
     * Sends the JSON through LoadingInteractor. Success navigates to the dashboard and failure
     * shows the exception message.
     */
    fun unSubscribe(json: String) {
        val isIntenet = GlobalUtils.isNetworkAvailable(context)
        if (isIntenet) {
            loadingInteractor.unSubscribe(json).subscribe (
                    Consumer { `object` -> view?.navigateToDashboard() },
                    Consumer { e -> GlobalUtils.showGeneralError(context, e.localizedMessage) })
        } else {
            CustomDialog.showMessagePop(context, context.getString(R.string.error_no_network))
        }
    }

}
