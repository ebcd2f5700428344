/*
 * Loads paged notifications from the server, either the full list or a list filtered by a key and
 * server id, and pushes them to the attached NotificationView. Each request first checks that the
 * network is available. When it is not, the first-page and acknowledge calls hide the loading
 * indicator, show the empty view and show a no-network popup, while the "more" calls show only the
 * popup. Each successful page goes through sortedList, which fills in dates, and the pagination's
 * next value is handed to setPage. Failures are routed to errorFailure, and an "unauthenticated"
 * error leads, once OK is tapped, to unSubscribe, which navigates to the dashboard when it
 * succeeds.
 */
package com.ralbelor.systemhealthmonitor.feature.notification

import android.content.Context
import android.text.TextUtils
import com.ralbelor.systemhealthmonitor.R
import com.ralbelor.systemhealthmonitor.feature.loading.LoadingInteractor
import com.ralbelor.systemhealthmonitor.feature.shared.listener.DialogListner
import com.ralbelor.systemhealthmonitor.utils.Constant
import com.ralbelor.systemhealthmonitor.utils.CustomDialog
import com.ralbelor.systemhealthmonitor.utils.GlobalUtils
import com.hannesdorfmann.mosby.mvp.MvpBasePresenter
import io.reactivex.functions.Consumer
import java.text.ParseException

/**
 * Keeps the context for the network checks, string lookups and dialogs made by every method.
 */
class NotificationPresenter(private var context: Context) : MvpBasePresenter<NotificationView>() {

    /**
     * Serves the notification list, key-filtered list and acknowledge requests; the loading
     * interactor below is used only by unSubscribe.
     */
    private var interactor = NotificationInteractor(context)
    private var loadingInteractor = LoadingInteractor()

    fun getNotificationList(page: Int) {
        // The loading indicator is shown only when a view is attached; the callbacks below check
        // view for null again because they may run after a detach.
        if (isViewAttached) view?.showLoading()

        if (GlobalUtils.isNetworkAvailable(context)) {
            interactor.getNotification(page).subscribe(Consumer<NotificationResponse> {
                if (view != null) {
                    view?.hideEmptyView()
                    view?.hideLoading()
                    // When next is null, setPage is not called, so the view keeps whatever page
                    // value it already had.
                    if (it.notificationList?.pagination?.next != null) {
                        val nextPage: Int = it.notificationList!!.pagination!!.next!!.toInt()
                        view?.setPage(nextPage)
                    }
                    // A null notification list leaves the adapter untouched, though the empty view
                    // has already been hidden.
                    val list = sortedList(it.notificationList?.notification)
                    if (list != null) {
                        view?.setAdapter(list)
                    }
                }
            }, Consumer<Throwable> {
                if (view != null) {
                    view?.hideLoading()
                    view?.showEmptyView()
                    // A null localizedMessage becomes an empty string, which errorFailure turns
                    // into the generic server-error message.
                    errorFailure(it.localizedMessage ?: "")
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

    fun getNotificationKeyList(page: Int, serverId : String, key: String) {
        if (isViewAttached) view?.showLoading()

        if (GlobalUtils.isNetworkAvailable(context)) {
            // The interactor takes key before serverId, the reverse of this method's parameter
            // order.
            interactor.getNotificationKey(page, key, serverId).subscribe(Consumer<NotificationResponse> {
                if (view != null) {
                    view?.hideEmptyView()
                    view?.hideLoading()
                    if (it.notificationList?.pagination?.next != null) {
                        val nextPage: Int = it.notificationList!!.pagination!!.next!!.toInt()
                        view?.setPage(nextPage)
                    }
                    val list = sortedList(it.notificationList?.notification)
                    if (list != null) {
                        view?.setAdapter(list)
                    }
                }
            }, Consumer<Throwable> {
                if (view != null) {
                    view?.hideLoading()
                    view?.showEmptyView()
                    errorFailure(it.localizedMessage ?: "")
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
     * Unlike the list loads, this call never shows the loading indicator. The position is passed
     * back unchanged so the view can update that one row with the returned acknowledgement.
     */
    fun postAcknowledge(notificationId: String, position: Int){
        if (GlobalUtils.isNetworkAvailable(context)) {
            interactor.postAcknowledge(notificationId).subscribe(Consumer<Acknowledge> {
                if (view != null) {
                    view?.hideEmptyView()
                    view?.hideLoading()
                    val data = it.acknowledgeNotification
                    view?.setAcknowledge(position, data)
                }
            }, Consumer<Throwable> {
                if (view != null) {
                    view?.hideLoading()
                    view?.showEmptyView()
                    errorFailure(it.localizedMessage ?: "")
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
     * Follow-up page of the full list: the loading and empty views are left alone, and results are
     * appended through setMoreData instead of replacing the adapter.
     */
    fun getMoreData(page: Int) {
        if (GlobalUtils.isNetworkAvailable(context)) {
            interactor.getNotification(page).subscribe(Consumer<NotificationResponse> {
                if (view != null) {
                    if (it.notificationList?.pagination?.next != null) {
                        val nextPage: Int = it.notificationList!!.pagination!!.next!!.toInt()
                        view?.setPage(nextPage)
                    }
                    val list = sortedList(it.notificationList?.notification)
                    if (list != null) {
                        view?.setMoreData(list)
                    }
                }
            }, Consumer<Throwable> {
                // Unlike the first-page loads, the error path here runs without checking that a
                // view is attached.
                errorFailure(it.localizedMessage ?: "")
            })
        } else {
            if (view != null) {
                CustomDialog.showMessagePop(context, context.getString(R.string.error_no_network))
            }
        }
    }

    /**
     * Key-filtered counterpart of getMoreData, with the same key-before-serverId order in the
     * interactor call.
     */
    fun getMoreKeyData(page: Int, serverId: String, key: String) {
        if (GlobalUtils.isNetworkAvailable(context)) {
            interactor.getNotificationKey(page, key, serverId).subscribe(Consumer<NotificationResponse> {
                if (view != null) {
                    if (it.notificationList?.pagination?.next != null) {
                        val nextPage: Int = it.notificationList!!.pagination!!.next!!.toInt()
                        view?.setPage(nextPage)
                    }
                    val list = sortedList(it.notificationList?.notification)
                    if (list != null) {
                        view?.setMoreData(list)
                    }
                }
            }, Consumer<Throwable> {
                errorFailure(it.localizedMessage ?: "")
            })
        } else {
            if (view != null) {
                CustomDialog.showMessagePop(context, context.getString(R.string.error_no_network))
            }
        }
    }

    /**
     * Error Handling
     */
    private fun errorFailure(error: String) {
        // The branches are checked in order, so an empty message is handled before the substring
        // tests. Those tests are case-sensitive, and both connection-related texts map to the same
        // error_connect string.
        when {
            TextUtils.isEmpty(error) -> GlobalUtils.showMessagePop(context, context.resources.getString(R.string.error_in_server))
            error.contains("unauthenticated") -> {
                CustomDialog.showMessagePop(context, "Unauthenticated", object : DialogListner {
                    override fun onOkClicked() {
                        // The JSON is built from the stored FCM token and user id; the !! throws
                        // if getJson returns null.
                        unSubscribe(GlobalUtils.getJson(GlobalUtils.getFromPref(Constant.FCM_TOKEN, context), GlobalUtils.getFromPref(Constant.USER_ID, context))!!)
                    }
                })
            }
            error.contains("Failed to connect") -> GlobalUtils.showGeneralError(context, context.getString(R.string.error_connect))
            error.contains("java.security") -> GlobalUtils.showGeneralError(context, context.getString(R.string.error_connect))
            else -> GlobalUtils.showGeneralError(context, error)
        }
    }

    /**
     * Items keep their original order, and each item's date is overwritten in place from createdAt
     * or set to null. The same list instance is returned, and a null input gives null back.
     */
    @Throws(ParseException::class)
    private fun sortedList(list: List<NotificationById>?): List<NotificationById>? {
        if (list != null) {
            for (i in 0 until list.size) {
                val createdAt = list[i].createdAt
                list[i].date = if (createdAt != null) {
                    GlobalUtils.getFromDate(createdAt)
                } else {
                    null
                }
            }
        }
        return list
    }

    /**
     * Any success payload is ignored; reaching the callback alone triggers navigation to the
     * dashboard.
     */
    fun unSubscribe(json: String) {
        if (GlobalUtils.isNetworkAvailable(context)) {
            loadingInteractor.unSubscribe(json).subscribe(Consumer<Any> {
                view?.navigateToDashboard()
            }, Consumer<Throwable> {
                // The throwable's message is passed straight to showGeneralError without the
                // empty-message handling used in errorFailure.
                GlobalUtils.showGeneralError(context!!, it.localizedMessage)
            })
        } else {
            CustomDialog.showMessagePop(context!!, context!!.getString(R.string.error_no_network))
        }
    }
}
