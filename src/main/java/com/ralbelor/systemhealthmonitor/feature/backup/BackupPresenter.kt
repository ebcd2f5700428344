/*
 * Loads paged backup and report lists through BackupInteractor and pushes the results into the
 * attached BackupView. There are separate entry points for a first page and for later pages. Each
 * loader checks network availability first and shows a no-network popup when offline. Otherwise it
 * subscribes to the interactor's stream, passes the next-page number to setPage, then hands the
 * items to the adapter or append method. Every stream error goes through errorFailure, which picks
 * a message from the error text; for unauthenticated errors its OK button calls unSubscribe
 * through LoadingInteractor, which then sends the view to the dashboard.
 */
package com.ralbelor.systemhealthmonitor.feature.backup

import android.content.Context
import android.text.TextUtils

import com.ralbelor.systemhealthmonitor.R
import com.ralbelor.systemhealthmonitor.feature.loading.LoadingInteractor
import com.ralbelor.systemhealthmonitor.feature.shared.listener.DialogListner
import com.ralbelor.systemhealthmonitor.utils.Constant
import com.ralbelor.systemhealthmonitor.utils.CustomDialog
import com.ralbelor.systemhealthmonitor.utils.GlobalUtils
import com.hannesdorfmann.mosby.mvp.MvpBasePresenter

/**
 * The context is kept for the presenter's lifetime and is used for network checks, string
 * resources, dialogs and stored preferences.
 */
class BackupPresenter(private var context: Context) : MvpBasePresenter<BackupView>() {

    private var interactor: BackupInteractor? = null
    private var loadingInteractor: LoadingInteractor? = null


    /**
     * Both interactors are created once here and never reset in this class, so every later ?. call
     * reaches the same instances.
     */
    init {
        interactor = BackupInteractor(context)
        loadingInteractor = LoadingInteractor()
    }

    fun getBackupList(page: Int) {
        // The loading indicator is shown only when a view is attached; the callbacks below check
        // view != null themselves, because they may run after the view has changed.
        if (isViewAttached)
            view?.showLoading()
        if (GlobalUtils.isNetworkAvailable(context)) {
            interactor?.getBackupList(page)?.subscribe({
                when {
                    view != null -> {
                        view?.hideEmptyView()
                        view?.hideLoading()
                        // When pagination or next is missing, setPage is skipped and the view
                        // keeps whatever page value it had before.
                        it.backupList?.pagination?.next?.toInt()?.let {
                            view?.setPage(it)
                        }
                        // A null backup list leaves the adapter untouched, even though the
                        // loading and empty views are already hidden.
                        it.backupList?.backups.let {
                            when {
                                it!=null -> {
                                    view?.setAdapter(it)
                                }
                            }
                        }
                    }
                }
            }, { t: Throwable ->
                when {
                    view != null -> {
                        view?.hideEmptyView()
                        view?.hideLoading()
                        // An error without a localized message becomes an empty string, which
                        // errorFailure turns into the generic server-error popup.
                        errorFailure(t.localizedMessage ?: "")
                    }
                }
            })
        } else {
            when {
                view != null -> {
                    view?.hideLoading()
                    // Only the offline path shows the empty view; the success and error paths both
                    // hide it.
                    view?.showEmptyView()
                    CustomDialog?.showMessagePop(context!!, context?.getString(R.string.error_no_network))
                }

            }
        }
    }


    /**
     * Follows the same flow as getBackupList, but requests the list for one serverId through
     * getBackupListKey.
     */
    fun getBackupListServer(page: Int,serverId:String) {
        if (isViewAttached)
            view?.showLoading()
        if (GlobalUtils.isNetworkAvailable(context)) {
            interactor?.getBackupListKey(page,serverId)?.subscribe({
                when {
                    view != null -> {
                        view?.hideEmptyView()
                        view?.hideLoading()
                        it.backupList?.pagination?.next?.toInt()?.let {
                            view?.setPage(it)
                        }
                        it.backupList?.backups.let {
                            when {
                                it!=null -> {
                                    view?.setAdapter(it)
                                }
                            }
                        }
                    }
                }
            }, { t: Throwable ->
                when {
                    view != null -> {
                        view?.hideEmptyView()
                        view?.hideLoading()
                        errorFailure(t.localizedMessage ?: "")
                    }
                }
            })
        } else {
            when {
                view != null -> {
                    view?.hideLoading()
                    view?.showEmptyView()
                    CustomDialog?.showMessagePop(context!!, context?.getString(R.string.error_no_network))
                }

            }
        }
    }




    /**
     * Follows the same flow for reports, reading reportList instead of backupList and filling the
     * view through setReportAdapter.
     */
    fun getReportListServer(page: Int,serverId:String) {
        if (isViewAttached)
            view?.showLoading()
        if (GlobalUtils.isNetworkAvailable(context)) {
            interactor?.getReportList(page,serverId)?.subscribe({
                when {
                    view != null -> {
                        view?.hideEmptyView()
                        view?.hideLoading()
                        it.reportList?.pagination?.next?.toInt()?.let {
                            view?.setPage(it)
                        }
                        it.reportList?.reports.let {
                            when {
                                it!=null -> {
                                    view?.setReportAdapter(it)
                                }
                            }
                        }
                    }
                }
            }, { t: Throwable ->
                when {
                    view != null -> {
                        view?.hideEmptyView()
                        view?.hideLoading()
                        errorFailure(t.localizedMessage ?: "")
                    }
                }
            })
        } else {
            when {
                view != null -> {
                    view?.hideLoading()
                    view?.showEmptyView()
                    CustomDialog?.showMessagePop(context!!, context?.getString(R.string.error_no_network))
                }

            }
        }
    }



    /**
     * Loads a further page of reports. It does not touch the loading or empty views, and it
     * appends through setReportMoreData instead of replacing the adapter.
     */
    fun getMoreReportData(page: Int,serverId:String) {
        if (GlobalUtils.isNetworkAvailable(context)) {
            interactor?.getReportList(page,serverId)?.subscribe({
                when {
                    view != null -> {
                        it.reportList?.pagination?.next?.toInt()?.let {
                            view?.setPage(it)
                        }
                        it.reportList?.reports.let {
                            when {
                                it!=null -> {
                                    view?.setReportMoreData(it)
                                }
                            }
                        }
                    }
                }
            }, { t: Throwable ->
                errorFailure(t.localizedMessage ?: "")
            })
        } else {
            when {
                view != null -> {
                    CustomDialog?.showMessagePop(context!!, context?.getString(R.string.error_no_network))
                }

            }
        }
    }


    /**
     * Loads a further page of backups and appends it through setMoreData, without touching the
     * loading or empty views.
     */
    fun getMoreData(page: Int, serverId: String?) {
        if (GlobalUtils.isNetworkAvailable(context)) {
            (if (serverId.isNullOrEmpty()) interactor?.getBackupList(page) else interactor?.getBackupListKey(page, serverId))?.subscribe({
                when {
                    view != null -> {
                        it.backupList?.pagination?.next?.toInt()?.let {
                            view?.setPage(it)
                        }
                        it.backupList?.backups.let {
                            when {
                                it!=null -> {
                                    view?.setMoreData(it)
                                }
                            }
                        }
                    }
                }
            }, { t: Throwable ->
                errorFailure(t.localizedMessage ?: "")
            })
        } else {
            when {
                view != null -> {
                    CustomDialog?.showMessagePop(context!!, context?.getString(R.string.error_no_network))
                }

            }
        }
    }


    /**
     * The branches are tested in order and the first match wins. A message that contains both
     * "unauthenticated" and "Failed to connect" shows the Unauthenticated dialog. Matching is
     * case-sensitive, so "Unauthenticated" with a capital U falls through to the later branches.
     */
    private fun errorFailure(error: String) {
        when {
            TextUtils.isEmpty(error) -> GlobalUtils.showMessagePop(context!!, context?.resources?.getString(R.string.error_in_server))
            error.contains("unauthenticated") -> {
                CustomDialog?.showMessagePop(context!!, "Unauthenticated", object : DialogListner {
                    override fun onOkClicked() {
                        // Builds the request from the stored FCM token and user id. Each !! throws
                        // if that preference is missing or if getJson returns null.
                        unSubscribe(GlobalUtils.getJson(GlobalUtils.getFromPref(Constant.FCM_TOKEN, context)!!, GlobalUtils.getFromPref(Constant.USER_ID, context)!!)!!)
                    }
                })

            }
            // A connection failure and a java.security error both show the same connect-error
            // message.
            error.contains("Failed to connect") -> GlobalUtils.showGeneralError(context, context?.getString(R.string.error_connect))
            error.contains("java.security") -> GlobalUtils.showGeneralError(context, context?.getString(R.string.error_connect))
            else -> {
                // Any other non-empty message is shown to the user exactly as received.
                GlobalUtils.showGeneralError(context, error)
            }
        }
    }


    /**
     * Sends the prepared JSON through LoadingInteractor. Success is taken as the signal to call
     * navigateToDashboard, and the stream's value is ignored. If no view is attached, that call
     * does nothing.
     */
    fun unSubscribe(json: String) {
        if (GlobalUtils.isNetworkAvailable(context)) {
            loadingInteractor?.unSubscribe(json)?.subscribe({
                view?.navigateToDashboard()
            }, { t: Throwable ->
                GlobalUtils.showGeneralError(context, t.localizedMessage)
            })
        } else {
            // When offline, only the no-network popup is shown and the view is not navigated
            // anywhere.
            CustomDialog?.showMessagePop(context!!, context?.getString(R.string.error_no_network))
        }
    }

}
