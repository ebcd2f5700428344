/*
 * Loads the signed-in user's bookmarks page by page through ProjectInteractor, deletes bookmarks,
 * and reports each result to the attached BookmarkView. getUserBookmark always asks for page 1 and
 * hands the view the total and the next page number, which the view passes back to getMoreData for
 * the pages after it. A successful delete reloads from page 1 instead of removing the item
 * locally. Each request checks the network first and shows a no-network dialog when offline. All
 * request failures go through errorFailure, and an unauthenticated reply leads to unSubscribe and
 * then back to the dashboard.
 */
package com.ralbelor.systemhealthmonitor.feature.bookmark

import android.content.Context
import android.text.TextUtils
import com.ralbelor.systemhealthmonitor.R
import com.ralbelor.systemhealthmonitor.feature.loading.LoadingInteractor
import com.ralbelor.systemhealthmonitor.feature.project.ProjectInteractor
import com.ralbelor.systemhealthmonitor.feature.projectDetail.DeleteBookmarkResponse
import com.ralbelor.systemhealthmonitor.feature.shared.listener.DialogListner
import com.ralbelor.systemhealthmonitor.utils.Constant
import com.ralbelor.systemhealthmonitor.utils.CustomDialog
import com.ralbelor.systemhealthmonitor.utils.GlobalUtils
import com.hannesdorfmann.mosby.mvp.MvpBasePresenter
import io.reactivex.functions.Consumer

class BookmarkPresenter(context: Context) : MvpBasePresenter<BookmarkView>() {

    /**
     * Held for the network checks, dialogs and string lookups that every method makes.
     */
    private var context: Context = context
    private var interactor: ProjectInteractor = ProjectInteractor(context)
    private var loadingInteractor: LoadingInteractor = LoadingInteractor()

    fun getUserBookmark() {
        if (isViewAttached) {
            view?.showLoading()
        }
        if (GlobalUtils.isNetworkAvailable(context!!)) {
            interactor.getUserBookmark(1).subscribe(Consumer {

                if (view != null) {
                    // A null bookmark list counts as zero, so it leads to the empty view just like
                    // an empty one.
                    if ((it.userBookmark?.bookmark?.size ?: 0) > 0) {
                        view?.hideLoading()
                        view?.hideEmptyView()
                        // setAdapter is only called when the reply has a pagination total, and
                        // setPage only when there is a next page, so the last page never sets a
                        // page number.
                        it.userBookmark?.pagination?.total?.let { it1 ->
                            view?.setAdapter(it.userBookmark?.bookmark, it1)
                        }
                        it.userBookmark?.pagination?.next?.let { it1 ->
                            view?.setPage(it1)
                        }
                    } else {
                        view?.hideLoading()
                        view?.showEmptyView()
                    }
                }

            }, Consumer {
                // A null message becomes "", which errorFailure turns into the generic server
                // error.
                errorFailure(it.localizedMessage ?: "")

            })
        } else {
            if (view != null) {
                view?.hideLoading()
                view?.showEmptyView()
                CustomDialog.showMessagePop(context!!, context!!.getString(R.string.error_no_network))
            }
        }
    }

    fun deleteBookmark(bookmarkId: String) {
        if (isViewAttached) {
            view?.showLoading()
        }
        if (GlobalUtils.isNetworkAvailable(context!!)) {
            interactor.deleteBookmark(bookmarkId).subscribe(Consumer<DeleteBookmarkResponse> {

                if (view != null) {
                    view?.hideEmptyView()
                    view?.hideLoading()
                    // The list is rebuilt from page 1 so the deleted bookmark and the page counter
                    // both start over.
                    getUserBookmark()
                }
            }, Consumer {
                errorFailure(it.localizedMessage ?: "")
            })
        } else {
            if (view != null) {
                view?.hideLoading()
                view?.showEmptyView()
                CustomDialog.showMessagePop(context!!, context!!.getString(R.string.error_no_network))
            }
        }
    }


    /**
     * Unlike the first load, this shows no loading state, and when offline it only shows the
     * dialog and leaves the list as it is.
     */
    fun getMoreData(page: Int) {
        when (GlobalUtils.isNetworkAvailable(context!!)) {
            true -> {
                interactor.getUserBookmark(page).subscribe(Consumer<BookmarkResponse> {
                    if (view != null) {
                        view?.hideEmptyView()
                        view?.hideLoading()
                        // The new page is handed to setMoreData, and setPage is only called when a
                        // further page exists.
                        view?.setMoreData(it?.userBookmark?.bookmark)
                        if (it.userBookmark?.pagination?.next != null) {
                            view?.setPage(it?.userBookmark?.pagination?.next!!)
                        }
                    }
                }, Consumer<Throwable> {
                    errorFailure(it.localizedMessage ?: "")
                })
            }
            false -> {
                if (view != null) {
                    CustomDialog.showMessagePop(context!!, context!!.getString(R.string.error_no_network))

                }
            }
        }
    }


    /**
     * Picks a message by searching the exception text, checking in this order: empty text gives
     * error_in_server, "unauthenticated" asks the user to confirm, "Failed to connect" and
     * "java.security" both give error_connect, and any other text is shown as it is.
     */
    private fun errorFailure(error: String) {
        if (TextUtils.isEmpty(error)) {
            GlobalUtils.showMessagePop(context!!, context!!.resources.getString(R.string.error_in_server))
        } else if (error.contains("unauthenticated")) {
            CustomDialog.showMessagePop(context!!, "Unauthenticated", object : DialogListner {
                override fun onOkClicked() {
                    // Once OK is pressed, the FCM token and user id stored in preferences go
                    // through GlobalUtils.getJson, and the result is sent to unSubscribe.
                    unSubscribe(GlobalUtils.getJson(GlobalUtils.getFromPref( Constant.FCM_TOKEN, context), GlobalUtils.getFromPref(Constant.USER_ID,context))!!)
                }
            })

        } else if (error.contains("Failed to connect")) {
            GlobalUtils.showGeneralError(context!!, context?.getString(R.string.error_connect))
        } else if (error.contains("java.security")) {
            GlobalUtils.showGeneralError(context!!, context?.getString(R.string.error_connect))
        } else {
            GlobalUtils.showGeneralError(context!!, error)
        }
    }

    /**
     * Navigates to the dashboard only after the request succeeds; a failure shows its message and
     * leaves the view where it is.
     */
    fun unSubscribe(json: String) {
        when (GlobalUtils.isNetworkAvailable(context!!)) {

            true -> {
                loadingInteractor.unSubscribe(json).subscribe(Consumer<Any> {
                    view?.navigateToDashboard()
                }, Consumer<Throwable> {
                    GlobalUtils.showGeneralError(context!!, it.localizedMessage)
                })
            }
            false -> {
                CustomDialog.showMessagePop(context!!, context!!.getString(R.string.error_no_network))
            }
        }
    }
}
