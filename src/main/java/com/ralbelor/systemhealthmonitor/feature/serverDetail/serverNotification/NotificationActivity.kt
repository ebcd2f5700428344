/*
 * Lists the notifications for one server and status key taken from the intent, loading them in
 * pages through NotificationPresenter and showing them with NotificationAdapter. onCreate requests
 * page 1, and the presenter answers through setAdapter, which replaces the rows, setMoreData,
 * which appends to them, setPage and setAcknowledge. The fields page and isLoad drive paging:
 * reaching the end of the list calls loadMoreItems, which asks for a page only while isLoad is
 * true and page is above 1, and it clears isLoad until new rows arrive. Pull to refresh sets page
 * back to 1 and repeats the first request.
 */
package com.ralbelor.systemhealthmonitor.feature.serverDetail.serverNotification

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ralbelor.systemhealthmonitor.R
import com.ralbelor.systemhealthmonitor.feature.authentication.login.LoginActivity
import com.ralbelor.systemhealthmonitor.feature.notification.NotificationAdapter
import com.ralbelor.systemhealthmonitor.feature.notification.NotificationById
import com.ralbelor.systemhealthmonitor.feature.notification.NotificationPresenter
import com.ralbelor.systemhealthmonitor.feature.notification.NotificationView
import com.ralbelor.systemhealthmonitor.feature.serverDetail.ServerActivity
import com.ralbelor.systemhealthmonitor.feature.shared.listener.OnClickListner
import com.ralbelor.systemhealthmonitor.initial.UtilActivity
import com.ralbelor.systemhealthmonitor.utils.GlobalUtils

class NotificationActivity : UtilActivity<NotificationView, NotificationPresenter>(), NotificationView,
    SwipeRefreshLayout.OnRefreshListener {

    /**
     * Holds the rows on screen: setAdapter replaces its contents, setMoreData appends to it and
     * setAcknowledge edits one entry, and each then shows the change through the adapter.
     */
    private var list: MutableList<NotificationById>? = mutableListOf()
    private var adapter: NotificationAdapter? = null
    private var recyclerView: RecyclerView? = null
    private var lytProgress: FrameLayout? = null
    private var loadingImage: ProgressBar? = null
    private var lytMain: FrameLayout? = null
    private var swipeRefreshLayout: SwipeRefreshLayout? = null
    private var layoutManager: LinearLayoutManager? = null
    /**
     * The page to request next. In this class only onRefresh (back to 1) and setPage change it, so
     * loadMoreItems stays idle until setPage raises it above 1.
     */
    private var page = 1
    /**
     * True when another page may be requested. loadMoreItems clears it, and a non-empty result
     * from setAdapter or setMoreData sets it again.
     */
    private var isLoad = true
    private var serverId = ""
    private var key = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification)
        serverId = intent.getStringExtra("serverId")
        key = intent.getStringExtra("status")
        findViews()
        initToolbar()
        title = intent.getStringExtra("title")
        initRecycleView()
        presenter?.getNotificationKeyList(page, serverId, key)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        return if (item != null) {
            if(item.itemId == android.R.id.home) {
                onBackPressed()
                true
            }else{
                super.onOptionsItemSelected(item)
            }
        }else{
            super.onOptionsItemSelected(item)
        }
    }

    override fun navigateToDashboard() {
        GlobalUtils.navigateActivity(this, true, LoginActivity::class.java)
    }

    /**
     * Handles a first-page result. A non-empty result re-enables paging, replaces the rows and
     * builds a fresh adapter, while an empty result shows the empty view instead.
     */
    override fun setAdapter(notificationList: List<NotificationById>) {
        swipeRefreshLayout?.isRefreshing = false
        if (notificationList.size > 0) {
            isLoad = true
            if (list == null) {
                list = notificationList as MutableList<NotificationById>
            } else {
                list?.clear()
                list?.addAll(notificationList)
            }
            // The first listener opens ServerActivity with the tapped row's serverId and an empty
            // ip. The second posts an acknowledge for the row's id and passes the position so that
            // setAcknowledge can update that row.
            adapter = NotificationAdapter(list, object : OnClickListner {
                override fun onClicked(position: Int) {
                    val map = HashMap<String, String>()
                    map["serverId"] = "${list!![position].serverId}"
                    map["ip"] = ""
                    GlobalUtils.navigateActivitywithData(this@NotificationActivity, false, ServerActivity::class.java, map, 0, 0)
                }
            }, object : OnClickListner {
                override fun onClicked(position: Int) {
                    list?.get(position)?.id?.let { presenter.postAcknowledge(it, position) }
                }
            })
            recyclerView?.adapter = adapter
        } else {
            showEmptyView()
        }
    }

    override fun setAcknowledge(position: Int, acknowledge: Boolean) {
        list?.get(position)?.acknowledge = acknowledge
        adapter?.notifyDataSetChanged()
    }


    override fun createPresenter(): NotificationPresenter {
        return NotificationPresenter(this)
    }

    override fun findViews() {
        super.findViews()
        recyclerView = findViewById(R.id.recyclerView)
        lytProgress = findViewById(R.id.lytProgress)
        loadingImage = findViewById(R.id.progressBar)
        lytMain = findViewById(R.id.lytMain)
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout)
        swipeRefreshLayout?.setOnRefreshListener(this)
        initRecycleView()
    }

    /**
     * Like showLoading, this hides lytMain and shows lytProgress, so the empty state reuses the
     * progress layout.
     */
    override fun showEmptyView() {
        super.showEmptyView()
        swipeRefreshLayout?.isRefreshing = false
        lytMain?.visibility = View.GONE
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

    /**
     * Starts over from page 1 with the same request that onCreate makes.
     */
    override fun onRefresh() {
        page = 1
        presenter?.getNotificationKeyList(page, serverId, key)
    }

    override fun initRecycleView() {
        layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        recyclerView?.layoutManager = layoutManager
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val visibleItemCount: Int? = layoutManager?.childCount
                val totalItemCount: Int? = layoutManager?.itemCount
                val pastVisibleItems: Int? = layoutManager?.findFirstVisibleItemPosition()

                if (pastVisibleItems != null) {
                    if (visibleItemCount != null) {
                        // Example: with 20 items, first visible position 14 and 6 children shown,
                        // 14 + 6 >= 20 counts as reaching the end. The check pastVisibleItems >= 0
                        // skips the -1 position reported when nothing is laid out.
                        if (visibleItemCount + pastVisibleItems >= totalItemCount!!
                            && pastVisibleItems >= 0
                            && isLoad
                        ) {
                            loadMoreItems()
                        }
                    }
                }
            }
        })
    }

    override fun setPage(page: Int) {
        this.page = page
    }

    override fun setMoreData(notificationList: List<NotificationById>) {
        // Restores the 60 px bottom margin that loadMoreItems removed and hides the spinner before
        // looking at the new rows.
        val params = recyclerView?.layoutParams as ViewGroup.MarginLayoutParams
        params.setMargins(0, 0, 0, 60)
        recyclerView?.layoutParams = params
        loadingImage?.visibility = View.GONE
        // An empty page leaves isLoad false, so scrolling asks for no more pages until a new first
        // page arrives.
        if (notificationList.size > 0) {
            isLoad = true
            list?.addAll(notificationList)
            adapter?.notifyDataSetChanged()
        }
    }

    private fun loadMoreItems() {
        if (page > 1) {
            val params = recyclerView?.layoutParams as ViewGroup.MarginLayoutParams
            params.setMargins(0, 0, 0, 0)
            recyclerView?.layoutParams = params
            // Clearing isLoad first stops later scroll events from starting more requests while
            // this one is pending. The spinner shows during the 1500 ms delay before the presenter
            // is asked.
            isLoad = false
            loadingImage?.visibility = View.VISIBLE
            // Handler() binds to the calling thread's looper, which is the UI thread here because
            // scroll callbacks run on it, so the delayed request also runs there.
            val handler = android.os.Handler()
            handler.postDelayed({
                presenter?.getMoreKeyData(page, serverId, key)
            }, 1500)

        }
    }

    /**
     * Shows the up arrow, which onOptionsItemSelected turns into onBackPressed. onCreate sets the
     * title itself after this runs.
     */
    private fun initToolbar() {
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(true)
    }
}
