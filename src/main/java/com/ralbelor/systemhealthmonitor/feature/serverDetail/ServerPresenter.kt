/*
 * Loads the detail screen for one server in two steps: it fetches the server by id, then fetches
 * that server's metrics for a from/to range, and only then passes both to the attached ServerView.
 * Every network method first checks connectivity; with no network it hides loading, shows the
 * empty view and pops a no-network message. All request failures go to errorFailure, which picks a
 * message by matching text in the error. On an "unauthenticated" error, the dialog's OK button
 * leads to unSubscribe, which sends the view to the dashboard on success. Pinning records the id
 * in PinnedServerResult and then reloads the server.
 */
package com.ralbelor.systemhealthmonitor.feature.serverDetail

import android.content.Context
import android.text.TextUtils

import com.ralbelor.systemhealthmonitor.R
import com.ralbelor.systemhealthmonitor.feature.loading.LoadingInteractor
import com.ralbelor.systemhealthmonitor.feature.project.ProjectInteractor
import com.ralbelor.systemhealthmonitor.feature.project.server.Server
import com.ralbelor.systemhealthmonitor.feature.shared.listener.DialogListner
import com.ralbelor.systemhealthmonitor.utils.Constant
import com.ralbelor.systemhealthmonitor.utils.CustomDialog
import com.ralbelor.systemhealthmonitor.utils.GlobalUtils
import com.ralbelor.systemhealthmonitor.utils.PinnedServerResult
import com.hannesdorfmann.mosby.mvp.MvpBasePresenter

import io.reactivex.functions.Consumer

class ServerPresenter(context: Context) : MvpBasePresenter<ServerView>() {
    /**
     * Used for connectivity checks, string resources and dialogs, and passed to ProjectInteractor
     * when it is built.
     */
    private var context: Context = context
    private var interactor: ProjectInteractor = ProjectInteractor(this.context)
    /**
     * Nullable, so the safe calls in unSubscribe send no request at all when this is null.
     */
    private var loadingInteractor: LoadingInteractor? = LoadingInteractor()

    /**
     * The from and to values are not used by the server request; they are only passed on to
     * getServerMetrics. Loading is hidden as soon as the server arrives, so the metrics request
     * that follows runs with no indicator shown.
     */
    fun getServerById(serverId: String?, from: Int, to: Int) {
        if (isViewAttached)
            view?.showLoading()
        if (GlobalUtils.isNetworkAvailable(context)) {
            interactor.getServerById(serverId)
                    .subscribe({ serverResponse ->
                        if (view != null) {
                            view?.hideEmptyView()
                            view?.hideLoading()
                            // If the response, its serverById or that server's id is null, no
                            // metrics call is made and the view receives no data. The server's id
                            // is passed as the ip argument of getServerMetrics.
                            serverResponse?.serverById?.id?.let { getServerMetrics(it, from, to, serverResponse?.serverById!!) }

                        }
                    }, { error ->
                        if (view != null) {
                            view?.hideEmptyView()
                            view?.hideLoading()
                            // A null localizedMessage becomes "", which errorFailure maps to the
                            // generic server-error string.
                            errorFailure(error.localizedMessage ?: "")


                        }
                    })
        } else {
            if (view != null) {
                view?.hideLoading()
                view?.showEmptyView()
                CustomDialog.showMessagePop(context, context.getString(R.string.error_no_network))
            }
        }
    }

    /**
     * Follows the same flow as getServerById, except that it never calls showLoading first.
     */
    fun getServerByIdLoading(serverId: String?, from: Int, to: Int) {
        if (GlobalUtils.isNetworkAvailable(context)) {
            interactor.getServerById(serverId)
                    .subscribe({ serverResponse ->
                        if (view != null) {
                            view?.hideEmptyView()
                            view?.hideLoading()
                            serverResponse?.serverById?.id?.let { getServerMetrics(it, from, to, serverResponse?.serverById!!) }

                        }
                    }, { error ->
                        if (view != null) {
                            view?.hideEmptyView()
                            view?.hideLoading()
                            errorFailure(error.localizedMessage ?: "")


                        }
                    })
        } else {
            if (view != null) {
                view?.hideLoading()
                view?.showEmptyView()
                CustomDialog.showMessagePop(context, context.getString(R.string.error_no_network))
            }
        }
    }

    /**
     * This is the only step that gives the view data, through setServer with the server and its
     * metrics list. Its error path shows the empty view, while the server fetch's error path hides
     * it.
     */
    private fun getServerMetrics(ip: String, from: Int, to: Int, server: Server) {

        if (GlobalUtils.isNetworkAvailable(context)) {
            interactor.getServerMetrics(ip, from, to)
                    .subscribe({ currentMetricsList ->
                        if (view != null) {
                            view?.hideEmptyView()
                            view?.hideLoading()
                            view?.setServer(server, currentMetricsList)

                        }
                    }, { error ->
                        if (view != null) {
                            view?.showEmptyView()
                            view?.hideLoading()
                            errorFailure(error.localizedMessage ?: "")
                        }
                    })
        } else {
            if (view != null) {
                view?.hideLoading()
                view?.showEmptyView()
                CustomDialog.showMessagePop(context, context.getString(R.string.error_no_network))
            }
        }

    }

    /**
     * The from and to values are kept only for the reload that runs after the pin succeeds.
     */
    fun postPinServer(serverId: String, from: Int, to: Int){

        if (isViewAttached)
            view?.showLoading()
        if (GlobalUtils.isNetworkAvailable(context)) {
            interactor.postPinServer(serverId)
                    .subscribe({ pinServerResponse ->
                        if (view != null) {
                            view?.hideEmptyView()
                            view?.hideLoading()
                            // The pinned id and a flag recording that the pin API was called are
                            // stored on the shared PinnedServerResult instance before the reload.
                            PinnedServerResult.getInstance().setID(serverId)
                            PinnedServerResult.getInstance().setCalledApi(true)
                            CustomDialog.showMessagePop(context, "Server Pinned Successfully.")
                            // The reload goes through getServerById, so loading is shown again and
                            // the view receives the refreshed server and its metrics.
                            getServerById(serverId, from, to)
                        }
                    }, { error ->
                        if (view != null) {
                            view?.hideEmptyView()
                            view?.hideLoading()
                            errorFailure(error.localizedMessage ?: "")

                        }
                    })
        } else {
            if (view != null) {
                view?.hideLoading()
                view?.showEmptyView()
                CustomDialog.showMessagePop(context, context.getString(R.string.error_no_network))
            }
        }
    }
    /**
     * The checks run in order and the first match wins. For example, "Failed to connect to host"
     * shows R.string.error_connect, while a message containing both "unauthenticated" and "Failed
     * to connect" takes the unauthenticated branch. String.contains is case-sensitive here.
     */
    private fun errorFailure(error: String) {
        if (TextUtils.isEmpty(error)) {
            GlobalUtils.showMessagePop(context, context.resources.getString(R.string.error_in_server))
        } else if (error.contains("unauthenticated")) {
            CustomDialog?.showMessagePop(context, "Unauthenticated", object : DialogListner {
                override fun onOkClicked() {

                    // The JSON is built from the FCM token and user id stored in preferences. It
                    // identifies what to unsubscribe before navigating away.
                    unSubscribe(
                            GlobalUtils.getJson(
                                    GlobalUtils.getFromPref(
                                            Constant.FCM_TOKEN,
                                            context
                                    ), GlobalUtils.getFromPref(
                                    Constant.USER_ID,
                                    context
                            )
                            )!!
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

    /**
     * Any successful emission navigates to the dashboard, and its value is ignored. The error
     * consumer shows the throwable's message without checking the view, because it needs only the
     * context.
     */
    fun unSubscribe(json: String) {
        val networkAvailable = GlobalUtils.isNetworkAvailable(context)

        if (networkAvailable) {
            loadingInteractor?.unSubscribe(json)
                    ?.subscribe(object : Consumer<Any> {
                        @Throws(Exception::class)
                        override fun accept(o: Any) {
                            if (view != null) {
                                view?.navigateToDashboard()
                            }
                        }
                    },
                            object : Consumer<Throwable> {
                                @Throws(Exception::class)
                                override fun accept(throwable: Throwable) {
                                    GlobalUtils?.showGeneralError(
                                            context,
                                            throwable.localizedMessage
                                    )
                                }
                            })
        } else {
            CustomDialog.showMessagePop(context, context.getString(R.string.error_no_network))
        }
    }




}
