/*
 * Drives the project screen by chaining network calls through ProjectInteractor: getProjectList
 * fetches projects, then the server list, then notification counts, and only when the last call
 * succeeds are all three results handed to the view. getServerById runs a separate chain that
 * looks up a server and then loads its metrics for a from/to range. Most steps check connectivity
 * first and, when offline, hide loading, show the empty view and pop a no-network message.
 * Failures go through errorFailure, whose unauthenticated branch can call unSubscribe, which
 * navigates to the dashboard on success.
 */
package com.ralbelor.systemhealthmonitor.feature.project

import android.content.Context
import android.text.TextUtils
import com.ralbelor.systemhealthmonitor.R
import com.ralbelor.systemhealthmonitor.feature.loading.LoadingInteractor
import com.ralbelor.systemhealthmonitor.feature.project.server.Server
import com.ralbelor.systemhealthmonitor.feature.shared.listener.DialogListner
import com.ralbelor.systemhealthmonitor.feature.shared.model.ServerListResponse
import com.ralbelor.systemhealthmonitor.utils.Constant
import com.ralbelor.systemhealthmonitor.utils.CustomDialog
import com.ralbelor.systemhealthmonitor.utils.GlobalUtils
import com.hannesdorfmann.mosby.mvp.MvpBasePresenter

class ProjectPresenter(private var context: Context) : MvpBasePresenter<ProjectView>() {
    private var interactor: ProjectInteractor = ProjectInteractor(context)
    private var loadingInteractor: LoadingInteractor = LoadingInteractor()
    fun getProjectList() {
        if (isViewAttached) {
            // Loading stays visible across all three chained calls; only getNotificationCount's
            // success, an error handler or an offline branch hides it.
            view?.showLoading()
        }
        val networkAvailable: Boolean = GlobalUtils.isNetworkAvailable(context)
        if (networkAvailable)
            // The argument 1 is passed through to the interactor as is; the success result goes to
            // getServerList, so the projects are carried forward rather than shown now.
            interactor.getProjectList(1)
                .subscribe(this::getServerList, { error -> view?.hideLoading(); errorFailure(error.localizedMessage ?: "") })
        else if (view != null) {
            view?.hideLoading()
            view?.showEmptyView()
            CustomDialog.showMessagePop(context, context.getString(R.string.error_no_network))
        }
    }
    private fun getServerList(projectData: ProjectResponse) {
        val networkAvailable: Boolean = GlobalUtils.isNetworkAvailable(context)
        if (networkAvailable)
            interactor.getServerList(1)
                .subscribe({
                   // If the view has detached by now, the chain stops here and the notification
                   // request is never made.
                   response ->
                    view?.let { getNotificationCount(projectData,response) }
                }, { error -> view?.hideLoading(); errorFailure(error.localizedMessage ?: "") })
        else if (view != null) {
            view?.hideLoading()
            view?.showEmptyView()
            CustomDialog.showMessagePop(context, context.getString(R.string.error_no_network))
        }
    }




    /**
     * Starts the detail chain: looks up the server by id, then requests its metrics, passing from
     * and to through unchanged.
     */
    fun getServerById(serverId: String?, from: Int, to: Int) {

        val networkAvailable: Boolean = GlobalUtils.isNetworkAvailable(context)
        if (networkAvailable)
            interactor.getServerIP(serverId)
                .subscribe({ response ->
                    view?.let {
                        view?.hideEmptyView()
                        view?.hideLoading()
                        // With no server or no id in the response, nothing more is requested, but
                        // loading and the empty view are already hidden.
                        response.serverById?.id?.let {
                            // The server's id is passed as getServerMetrics' ip parameter, and the
                            // whole server object is kept so setServer can show it together with
                            // the metrics.
                            getServerMetrics(it, from, to, response.serverById!!)
                        }
                    }
                }, { error ->
                    view?.let { view?.showEmptyView();
                                view?.hideLoading()}
                    errorFailure(error.localizedMessage ?: "")
                })
        else if (view != null) {
            view?.hideLoading()
            view?.showEmptyView()
            CustomDialog.showMessagePop(context, context.getString(R.string.error_no_network))
        }
    }
    /**
     * Last step of the detail chain; the server and its metrics are shown only if this request
     * succeeds, otherwise the empty view is shown.
     */
    private fun getServerMetrics(ip: String, from: Int, to: Int, server: Server) {
        val networkAvailable: Boolean = GlobalUtils.isNetworkAvailable(context)
        if (networkAvailable)
            interactor.getServerMetrics(ip, from, to)
                .subscribe({ response ->
                    view?.let {
                        view?.hideEmptyView()
                        view?.hideLoading()
                        view?.setServer(server, response)
                    }
                }, { error ->
                    view?.let { view?.showEmptyView();
                        view?.hideLoading()}
                    errorFailure(error.localizedMessage ?: "")
                })
        else if (view != null) {
            view?.hideLoading()
            view?.showEmptyView()
            CustomDialog.showMessagePop(context, context.getString(R.string.error_no_network))
        }
    }

    /**
     * Last step of the list chain; the projects and servers collected earlier are published only
     * after the notification counts arrive, so a failure here also leaves the lists unshown.
     */
    private fun getNotificationCount(projectData: ProjectResponse, servers: ServerListResponse) {
      val networkAvailable: Boolean = GlobalUtils.isNetworkAvailable(context)
       if (networkAvailable) {
            interactor.getNotificationCount().subscribe({ response ->
              view?.let {
                    view?.hideEmptyView()
                    view?.hideLoading()
                  // A missing count map skips setNotification, but the lists below are still set.
                  response.notificationCountByAlertType?.let {
                        view?.setNotification(it)
                    }
                    view?.setAdapter(projectData.userProjects?.projects)
                    // The server adapter needs both totals; if either is null, setServerAdapter is
                    // skipped while setAdapter has already run. For example, totals 12 and 5 give
                    // setServerAdapter(serverList, 12, 5).
                    projectData?.userProjects?.pagination?.total?.toInt()?.let {
                        servers.userServer?.pagination?.total?.toInt()?.let { total ->
                            view?.setServerAdapter(servers.userServer?.serverList,
                                it, total)
                        }
                    }
                }
            }, { error -> view?.hideLoading(); errorFailure(error.localizedMessage ?: "") })
        } else {
            // Unlike the other offline branches, this one leaves loading and the empty view
            // unchanged and only shows the message when a view is attached.
            view?.let {
                CustomDialog.showMessagePop(context, context.getString(R.string.error_no_network))
            }
        }
    }
    /**
     * Turns an error message into a dialog: an empty message gets the generic server error, known
     * substrings get fixed texts, and anything else is shown as it is. The substring checks run in
     * order, so the first match wins.
     */
    private fun errorFailure(error: String) {
        if (TextUtils.isEmpty(error)) {
            GlobalUtils.showMessagePop(
                context,
                context.resources.getString(R.string.error_in_server)
            )
        } else {
            if (error.contains("unauthenticated")) {
                // Pressing OK builds a JSON body from the stored FCM token and user id and passes
                // it to unSubscribe; the !! throws if getJson returns null.
                CustomDialog.showMessagePop(context, "Unauthenticated", object : DialogListner {
                    override fun onOkClicked() {
                        unSubscribe(
                            GlobalUtils.getJson(
                                GlobalUtils.getFromPref(Constant.FCM_TOKEN, context),
                                GlobalUtils.getFromPref(Constant.USER_ID, context)
                            )!!
                        )
                    }
                })
            } else if (error.contains("Failed to connect")) {
                // Connection failures and java.security errors both show the same connect-error
                // text.
                GlobalUtils.showGeneralError(context, context.getString(R.string.error_connect))
            } else if (error.contains("java.security")) {
                GlobalUtils.showGeneralError(context, context.getString(R.string.error_connect))
            }
            else {
                GlobalUtils.showGeneralError(context, error)
            }
        }
    }

    /**
     * Public so that errorFailure's dialog can call it; success navigates to the dashboard, and
     * failure shows the raw error text without changing loading or the empty view.
     */
    fun unSubscribe(json: String) {
        val networkAvailable: Boolean = GlobalUtils.isNetworkAvailable(context)
        if (networkAvailable) {
            loadingInteractor.unSubscribe(json)
                .subscribe({
                    view?.navigateToDashboard()
                }, { error ->
                    GlobalUtils.showGeneralError(context, error.localizedMessage)
                })
        } else {
            CustomDialog.showMessagePop(context, context.getString(R.string.error_no_network))
        }
    }
}
