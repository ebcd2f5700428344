/*
 * Shows a paged, pull-to-refresh list of notifications and lets the user open a notification's
 * server or acknowledge it. The layout is inflated once and kept, and onResume, plus onViewCreated
 * when the kept view is reused, asks the presenter for page 1 or for the next page. Results come
 * back through the view callbacks: setAdapter for a first page, setMoreData for later pages,
 * setPage to store a page number above 1, and setAcknowledge after an acknowledgement. The isLoad
 * flag gates paging: it is cleared when a page request starts and set again when a non-empty page
 * arrives.
 */
package com.ralbelor.systemhealthmonitor.feature.notification

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.ralbelor.systemhealthmonitor.R
import com.ralbelor.systemhealthmonitor.feature.authentication.login.LoginActivity
import com.ralbelor.systemhealthmonitor.feature.event.EventUtils
import com.ralbelor.systemhealthmonitor.feature.serverDetail.ServerActivity
import com.ralbelor.systemhealthmonitor.feature.shared.listener.OnClickListner
import com.ralbelor.systemhealthmonitor.initial.BaseFragment
import com.ralbelor.systemhealthmonitor.utils.Constant
import com.ralbelor.systemhealthmonitor.utils.GlobalUtils

class NotificationFragment : BaseFragment<NotificationView, NotificationPresenter>(), NotificationView, SwipeRefreshLayout.OnRefreshListener {

    private var recyclerView: RecyclerView? = null
    private var adapter: NotificationAdapter? = null
    private var loadingImage: ProgressBar? = null

    /**
     * Backing list shared with the adapter: setAdapter refills it in place and setMoreData appends
     * to it, so the adapter sees both through the same instance.
     */
    private var list: MutableList<NotificationById>? = ArrayList()
    /**
     * Page for the next request: 1 goes through getNotificationList, and any higher value goes
     * through loadMoreItems.
     */
    private var page: Int = 1
    /**
     * True only between the first inflation and the following onViewCreated, so that first pass
     * leaves loading to onResume.
     */
    private var isFirst: Boolean = false
    private var isLoad: Boolean = true

    private var mainView: View? = null
    private var lytProgress: FrameLayout? = null
    private var lytMain: FrameLayout? = null

    private var layoutManager: LinearLayoutManager? = null

    private var swipeRefreshLayout: SwipeRefreshLayout? = null
    private var txtToolbar: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The view is inflated once and reused, so the fields set in findViews stay valid when the
        // fragment's view is recreated.
        if (mainView == null) {
            mainView = inflater.inflate(R.layout.fragment_notification, container, false)
            findViews()
            isFirst = true
        }
        return mainView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (!isFirst) {
            if (page == 1) {
                presenter?.getNotificationList(page)
            } else {
                loadMoreItems()
            }
        }

        isFirst = false
    }

    override fun onResume() {
        super.onResume()

        if (page == 1) {
            presenter?.getNotificationList(page)
        } else {
            loadMoreItems()
        }

    }

    override fun navigateToDashboard() {
        // context!! throws if the fragment is no longer attached.
        GlobalUtils.navigateActivity(context!!, true, LoginActivity::class.java)
    }

    override fun setAdapter(notificationList: List<NotificationById>) {
        swipeRefreshLayout?.isRefreshing = false
        if (notificationList.size > 0) {
            isLoad = true
            if (this.list == null) {
                // This runs only while list is null; after that, the same list is cleared and
                // refilled.
                this.list = notificationList as MutableList<NotificationById>
            } else {
                this.list?.clear()
                this.list?.addAll(notificationList)
            }

            // A new adapter is built for every first page. The first listener logs a
            // notification_tap event and opens ServerActivity for the item's server. The second
            // posts an acknowledgement for the item's id, passing its position so that
            // setAcknowledge can update the same row.
            adapter = NotificationAdapter(this.list, object : OnClickListner {
                override fun onClicked(position: Int) {
                    val hashMap = HashMap<String, String>()
                    hashMap["notification_id"] = "${list!![position].serverId}"
                    EventUtils.addEvent("notification_tap", GlobalUtils.getFromPref(Constant.USER_ID, context), context, hashMap)

                    //navigate to server activity
                    val values = HashMap<String, String>()
                    values["serverId"] = "${list!![position].serverId}"
                    values["ip"] = ""
                    GlobalUtils.navigateActivitywithData(context!!, false, ServerActivity::class.java, values, 0, 0)
                }

            }, object : OnClickListner {
                override fun onClicked(position: Int) {
                    // Items without an id are ignored, so no acknowledgement is posted for them.
                    list?.get(position)?.id?.let {
                        presenter.postAcknowledge(it, position)
                    }
                }

            })
            recyclerView?.adapter = adapter
        } else {
            showEmptyView()
        }
    }

    override fun setAcknowledge(position: Int, acknowledge: Boolean) {
        list?.get(position)?.acknowledge = acknowledge
        // This rebinds every row, not just the acknowledged one.
        adapter?.notifyDataSetChanged()
    }

    override fun createPresenter(): NotificationPresenter = NotificationPresenter(context!!)

    override fun findViews() {
        // This needs mainView already inflated, which is why onCreateView calls findViews only
        // after inflating.
        super.findViews(mainView!!)
        recyclerView = mainView?.findViewById(R.id.recyclerView)
        txtToolbar = mainView?.findViewById(R.id.txtToolbar)

        txtToolbar?.text = context?.getString(R.string.text_notification)

        lytProgress = mainView?.findViewById(R.id.lytProgress)
        loadingImage = mainView?.findViewById(R.id.progressBar)
        lytMain = mainView?.findViewById(R.id.lytMain)


        swipeRefreshLayout = mainView?.findViewById(R.id.swipeRefreshLayout)
        swipeRefreshLayout?.setOnRefreshListener(this)

        initRecycleView()
    }

    override fun showEmptyView() {
        super.showEmptyView()
        swipeRefreshLayout?.isRefreshing = false
        lytMain?.visibility = View.GONE
        // The empty state reuses the progress container, hiding lytMain just as showLoading does.
        lytProgress?.visibility = View.VISIBLE

    }

    override fun showLoading() {
        super.showLoading()
        swipeRefreshLayout?.isRefreshing = false
        lytMain?.visibility = View.GONE
        lytProgress?.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        super.hideLoading()
        lytMain?.visibility = View.VISIBLE
        lytProgress?.visibility = View.GONE
    }

    override fun onRefresh() {
        // Pull-to-refresh restarts at page 1, so setAdapter then replaces the list instead of
        // appending to it.
        page = 1
        presenter?.getNotificationList(page)
    }

    override fun initRecycleView() {
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        recyclerView?.layoutManager = layoutManager

        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val visibleItemCount = layoutManager?.childCount
                val totalItem = layoutManager?.itemCount
                val pastVisibleItem = layoutManager?.findFirstVisibleItemPosition()


                // Paging triggers once the last item is on screen. With 20 items, first visible
                // position 16 and 4 children, 16 + 4 >= 20 calls loadMoreItems.
                if (pastVisibleItem != null && visibleItemCount != null) {
                    if (pastVisibleItem + visibleItemCount >= totalItem!!) {
                        // findFirstVisibleItemPosition returns -1 (RecyclerView.NO_POSITION) when
                        // nothing is visible, and this check skips that case.
                        if (pastVisibleItem >= 0) {
                            if (isLoad) {
                                loadMoreItems()
                            }
                        }
                    }
                }

            }
        })
    }

    override fun setPage(page: Int) {
        // Values of 1 or less are ignored, so only onRefresh moves the counter back to page 1.
        if (page > 1) {
            this.page = page
        }
    }

    override fun setMoreData(notificationList: List<NotificationById>) {

        // Restores the 60-pixel bottom margin that loadMoreItems removed while the spinner was
        // shown.
        val params = recyclerView?.layoutParams as ViewGroup.MarginLayoutParams
        params.setMargins(0, 0, 0, 60)
        recyclerView?.layoutParams = params
        loadingImage?.visibility = View.GONE
        // On an empty page isLoad stays false, so scrolling stops requesting further pages until
        // a new first page arrives.
        if (notificationList.size > 0) {

            isLoad = true
            list?.addAll(notificationList)
            adapter?.notifyDataSetChanged()
        }
    }

    private fun loadMoreItems() {
        // Not while a page is pending, so onViewCreated and onResume ask for it once.
        if (page > 1 && isLoad) {
            // The bottom margin drops to 0 while the loading spinner is visible.
            val params = recyclerView?.layoutParams as ViewGroup.MarginLayoutParams
            params.setMargins(0, 0, 0, 0)
            recyclerView?.layoutParams = params
            // With isLoad cleared first, further scroll events do nothing until setAdapter or
            // setMoreData receives a non-empty page.
            isLoad = false
            loadingImage?.visibility = View.VISIBLE

            // The request runs after 1.5 seconds on a Handler bound to the calling thread's
            // looper. It reads page when the delay ends, not when it is posted.
            Handler().postDelayed({ presenter?.getMoreData(page) }, 1500)
        }
    }

}
