/*
 * Runs a paged server list screen. Each public fetch first checks the network, then asks
 * ProjectInteractor for a page of servers, either the plain list or one filtered by a search key.
 * The results go to the attached ServerListView: a first page becomes a new adapter with a total
 * count, a later page is appended, and the next page number is stored with setPage. Failures go to
 * errorFailure, which picks a message from the error text. An unauthenticated error leads, once
 * the user confirms, to unSubscribe and then to the dashboard.
 */
package com.ralbelor.systemhealthmonitor.feature.server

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

class ServerListPresenter(private var context: Context) :
    MvpBasePresenter<ServerListView>() {


    /**
     * Built from the context when the presenter is created; it serves both the plain list requests
     * and the search requests.
     */
    private var interactor: ProjectInteractor =
        ProjectInteractor(context)

    /**
     * Used only by unSubscribe.
     */
    private var loadingInteractor: LoadingInteractor =
        LoadingInteractor()

    /**
     * Loads page 1 of the unfiltered list.
     */
    fun getServerList() {
        if (isViewAttached) view?.showLoading()

        // When there is no network, no request is made: the spinner is hidden, the empty view is
        // shown and a popup reports the missing connection.
        if (GlobalUtils.isNetworkAvailable(context)) {
            interactor.getServerList(1)
                .subscribe(
                    {
                        if (view != null) {
                            view?.hideEmptyView()
                            view?.hideLoading()
                            // setAdapter is called only when pagination.total is present, so a
                            // response without a total just hides the spinner and leaves the list
                            // content as it was.
                            if (it?.userServer?.pagination?.total != null) {
                                view?.setAdapter(it?.userServer?.serverList, it?.userServer?.pagination?.total!!)
                            }
                            // A null next means there is no further page, so setPage is skipped
                            // and the view keeps its previous page value.
                            if (it?.userServer?.pagination?.next != null) {
                                view?.setPage(it.userServer?.pagination?.next!!)
                            }

                        }
                    },
                    { it ->

                        if (view != null) {
                            view?.hideEmptyView()
                            view?.hideLoading()
                            // A null message becomes an empty string, which makes errorFailure
                            // show the generic server error text.
                            val error = it.localizedMessage ?: ""
                            errorFailure(error)
                        }
                    }
                )
        } else {
            if (view != null) {
                view?.hideLoading()
                view?.showEmptyView()
                CustomDialog.showMessagePop(context, context.getString(R.string.error_no_network))
            }
        }
    }

    /**
     * Searches page 1 for the key. Unlike getServerList, it does not call showLoading first. A
     * result with zero servers shows the empty view instead of calling setAdapter.
     */
    fun getSearchServer(key: String) {
        if (GlobalUtils.isNetworkAvailable(context)) {
            interactor.getSearchServer(1,key)
                .subscribe(
                    {
                        if (view != null) {
                            // For example, 3 servers take the same path as getServerList, while 0
                            // servers hide the spinner and show the empty view.
                            if (it.userServer?.serverList?.size!! > 0) {
                                view?.hideEmptyView()
                                view?.hideLoading()
                                if (it?.userServer?.pagination?.total != null) {
                                    view?.setAdapter(it?.userServer?.serverList, it?.userServer?.pagination?.total!!)
                                }
                                if (it?.userServer?.pagination?.next != null) {
                                    view?.setPage(it.userServer?.pagination?.next!!)
                                }
                            } else {
                                view?.hideLoading()
                                view?.showEmptyView()
                            }
                        }
                    },
                    { it ->

                        if (view != null) {
                            view?.hideEmptyView()
                            view?.hideLoading()
                            val error = it.localizedMessage ?: ""
                            errorFailure(error)
                        }
                    }
                )
        } else {
            if (view != null) {
                view?.hideLoading()
                view?.showEmptyView()
                CustomDialog.showMessagePop(context, context.getString(R.string.error_no_network))
            }
        }
    }

    /**
     * Same request and handling as getServerList.
     */
    fun getServerOnSwipe() {
        if (isViewAttached) view?.showLoading()

        if (GlobalUtils.isNetworkAvailable(context)) {
            interactor.getServerList(1)
                .subscribe(
                    {
                        if (view != null) {
                            view?.hideEmptyView()
                            view?.hideLoading()
                            if (it?.userServer?.pagination?.total != null) {
                                view?.setAdapter(it?.userServer?.serverList, it?.userServer?.pagination?.total!!)
                            }
                            if (it?.userServer?.pagination?.next != null) {
                                view?.setPage(it.userServer?.pagination?.next!!)
                            }

                        }
                    },
                    { it ->

                        if (view != null) {
                            view?.hideEmptyView()
                            view?.hideLoading()
                            val error = it.localizedMessage ?: ""
                            errorFailure(error)
                        }
                    }
                )
        } else {
            if (view != null) {
                view?.hideLoading()
                view?.showEmptyView()
                CustomDialog.showMessagePop(context, context.getString(R.string.error_no_network))
            }
        }
    }

    /**
     * Continues paging from the page number the view received through setPage. A null or empty
     * key, such as "", calls getServerList(page); any other key calls getSearchServer(page, key).
     * Rows are appended with setMoreData, so no total count is needed.
     */
    fun getMoreData(page: Int, key: String?) {
        val networkAvailable = GlobalUtils.isNetworkAvailable(context)
        if (networkAvailable) {
            (if (key.isNullOrEmpty()) interactor.getServerList(page) else interactor.getSearchServer(page, key))
                .subscribe(
                    {
                        if (view != null) {
                            view?.hideEmptyView()
                            view?.hideLoading()
                            view?.setMoreData(it?.userServer?.serverList)
                            if (it?.userServer?.pagination?.next != null) {
                                view?.setPage(it.userServer?.pagination?.next!!)
                            }
                        }
                    },
                    {
                        if (view != null) {
                            view?.hideEmptyView()
                            view?.hideLoading()
                            val error = it.localizedMessage ?: ""
                            errorFailure(error)
                        }
                    }
                )
        } else {
            // Offline here, only the popup is shown; the spinner and empty views are left
            // unchanged.
            if (view != null) {
                CustomDialog?.showMessagePop(context, context.getString(R.string.error_no_network))
            }
        }
    }


    /**
     * Checks the message in order, and the first match wins. For example, "Failed to connect to
     * host" shows error_connect, and a message containing "java.security" shows the same text.
     * Anything else is shown as it is.
     */
    private fun errorFailure(error: String) {
        if (TextUtils.isEmpty(error)) {
            GlobalUtils.showMessagePop(
                context,
                context.resources.getString(R.string.error_in_server)
            )
        } else {
            // The match is case-sensitive, so "Unauthenticated" with a capital letter falls
            // through to the raw-message branch.
            if (error.contains("unauthenticated")) {
                CustomDialog?.showMessagePop(context, "Unauthenticated", object : DialogListner {
                    override fun onOkClicked() {
                        // Builds the request body from the FCM token and user id stored in
                        // preferences. getJson must return non-null here because of the !!
                        // operator.
                        unSubscribe(GlobalUtils.getJson(GlobalUtils.getFromPref(
                            Constant.FCM_TOKEN,context), GlobalUtils.getFromPref(
                            Constant.USER_ID,context))!!)
                    }

                })
            } else if (error.contains("Failed to connect")) {
                GlobalUtils.showGeneralError(
                    context, context.getString(R.string.error_connect)
                )
            } else if (error.contains("java.security")) {
                GlobalUtils.showGeneralError(
                    context, context.getString(R.string.error_connect)
                )
            } else {
                GlobalUtils.showGeneralError(context, error)

            }
        }
    }

    /**
     * Sends the JSON through LoadingInteractor. On success it navigates to the dashboard; on
     * failure it shows the error's localized message.
     */
    fun unSubscribe(json: String) {
        val networkAvailable: Boolean =
            GlobalUtils.isNetworkAvailable(context)
        if (networkAvailable) {
            loadingInteractor.unSubscribe(json).subscribe({
                view?.navigateToDashboard()
            }) {
                GlobalUtils.showGeneralError(
                    context, it.localizedMessage
                )
            }
        } else {
            // No request is made when offline; only the no-network popup appears.
            CustomDialog?.showMessagePop(
                context, context.getString(R.string.error_no_network)
            )
        }
    }



}
