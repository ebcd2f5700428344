/*
 * Shows a paged list of backups, limited to one server when a "serverId" intent extra is supplied.
 * onRefresh asks the presenter for page 1. The presenter answers through setAdapter, which
 * replaces the list contents and builds a new adapter, through setMoreData, which appends a page,
 * and through setPage and the loading and empty-view methods. A scroll listener calls
 * loadMoreItems when the end of the list is in view. The isLoad flag gates it: it is cleared when
 * a request goes out and set again only when a non-empty page arrives. Tapping a row opens
 * ServerActivity for that backup's server.
 */
package com.ralbelor.systemhealthmonitor.feature.backup

import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.ralbelor.systemhealthmonitor.R
import com.ralbelor.systemhealthmonitor.feature.authentication.login.LoginActivity
import com.ralbelor.systemhealthmonitor.feature.report.Report
import com.ralbelor.systemhealthmonitor.feature.serverDetail.ServerActivity
import com.ralbelor.systemhealthmonitor.feature.shared.listener.OnClickListner
import com.ralbelor.systemhealthmonitor.initial.UtilActivity
import com.ralbelor.systemhealthmonitor.utils.GlobalUtils

class BackupActivity : UtilActivity<BackupView, BackupPresenter>(), BackupView, SwipeRefreshLayout.OnRefreshListener {

    private var recyclerView: RecyclerView? = null
    private var swipeRefreshLayout: SwipeRefreshLayout? = null
    /**
     * The adapter shares this list, and setAdapter and setMoreData change it in place.
     */
    private var list: MutableList<Backup>? = ArrayList()
    private var adapter: BackupAdapter? = null
    private var layoutManager: LinearLayoutManager? = null
    private var isFirst = false
    /**
     * Holds the next page to request. It is reset to 1 on refresh and raised only through setPage.
     */
    private var page = 1
    /**
     * While true, reaching the end of the list may request another page.
     */
    private var isLoad = true
    private var loadingImage: ProgressBar? = null
    private var txtToolbar: TextView? = null
    private var lytProgress: FrameLayout? = null
    private var lytMain: FrameLayout? = null
    /**
     * Null or empty means every backup is listed rather than one server's.
     */
    private var serverId: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_backup)
        initToolbar()
        // Read before onRefresh, which uses it to choose the request.
        serverId = this.intent?.getStringExtra("serverId")
        findViews()
        initRecycleView()
        // Loads the first page right away, without waiting for a swipe.
        onRefresh()
    }

    override fun createPresenter(): BackupPresenter {
        return BackupPresenter(this)
    }

    override fun findViews() {
        super.findViews()
        recyclerView = findViewById(R.id.recyclerView)
        txtToolbar = findViewById(R.id.txtToolbar)
        lytProgress = findViewById(R.id.lytProgress)
        loadingImage = findViewById(R.id.progressBar)
        lytMain = findViewById(R.id.lytMain)
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout)
        swipeRefreshLayout?.setOnRefreshListener(this)
        initRecycleView()
    }

    override fun showEmptyView() {
        super.showEmptyView()
        // The refresh spinner is stopped, the list is hidden and the progress layout is shown,
        // just as in showLoading.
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
        // Reverses showLoading and showEmptyView by showing the list and hiding the progress
        // layout.
        lytMain?.visibility = View.VISIBLE
        lytProgress?.visibility = View.GONE
    }

    /**
     * Report callbacks do nothing on this screen.
     */
    override fun setReportAdapter(reportList: List<Report>) {
    }

    /**
     * Refresh restarts at page 1, of the given server's backups when serverId was given.
     */
    override fun onRefresh() {
        page = 1
        // A non-empty serverId sends the request to the per-server endpoint, otherwise all backups
        // are fetched.
        if (!TextUtils.isEmpty(serverId) && serverId != null)
            presenter?.getBackupListServer(page, serverId!!)
        else
            presenter?.getBackupList(page)
    }

    override fun initRecycleView() {
        layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recyclerView?.layoutManager = layoutManager
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val visibleItemCount: Int? = layoutManager?.childCount
                val totalItemCount: Int? = layoutManager?.itemCount
                val firstVisibleItem: Int? = layoutManager?.findFirstVisibleItemPosition()

                // load the next page once the end of the list is reached
                if (firstVisibleItem != null && visibleItemCount != null) {
                    // For example, with 5 children visible, the first visible at position 15 and
                    // 20 items in total, 5 + 15 = 20 ≥ 20, so the end has been reached.
                    if (visibleItemCount + firstVisibleItem >= totalItemCount!!) {
                        // A first position below 0 means no item is laid out, and isLoad blocks a
                        // second request while one is pending.
                        if (firstVisibleItem >= 0 && isLoad)
                            loadMoreItems()
                    }
                }
            }
        })
    }

    override fun setAdapter(backupList: List<Backup>) {
        swipeRefreshLayout?.isRefreshing = false
        // An empty result shows the empty view and leaves the current list and adapter in place.
        if (backupList.size > 0) {
            if (list == null) {
                list = backupList as MutableList<Backup>
            } else {
                // Clearing and refilling keeps the same list object, which setMoreData later
                // appends to.
                list?.clear()
                list?.addAll(backupList)
            }
            adapter = BackupAdapter(list, object : OnClickListner {
                override fun onClicked(position: Int) {
                    val map: HashMap<String, String> = HashMap()
                    // The tapped row's server id is passed as "serverId", and "ip" is passed
                    // empty.
                    map["serverId"] = list!![position].server?.id.toString()
                    map["ip"] = ""
                    GlobalUtils.navigateActivitywithData(this@BackupActivity, false, ServerActivity::class.java, map, 0, 0)
                }

            })
            recyclerView?.adapter = adapter
        } else {
            showEmptyView()
        }
    }

    override fun setPage(page: Int) {
        // Values of 1 or less are ignored. Because loadMoreItems runs only while page > 1, no
        // extra pages load until the presenter reports one. For example, setPage(3) followed by
        // scrolling to the end calls getMoreData(3, serverId).
        if (page > 1)
            this.page = page
    }

    override fun navigateToDashboard() {
        // Opens LoginActivity.
        GlobalUtils.navigateActivity(this, true, LoginActivity::class.java)
    }

    private fun initToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        title = getString(R.string.text_backup)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowTitleEnabled(true)
        }
    }

    override fun setMoreData(backupList: List<Backup>) {
        val params = recyclerView?.layoutParams as ViewGroup.MarginLayoutParams
        // Puts back the 60 px bottom margin that loadMoreItems removed.
        params.setMargins(0, 0, 0, 60)
        recyclerView?.layoutParams = params
        loadingImage?.visibility = View.GONE
        // An empty page leaves isLoad false, so scrolling no longer requests pages. Nothing shown
        // resets it, not even onRefresh.
        if (backupList.size > 0) {
            isLoad = true
            list?.addAll(backupList)
            // The new rows are already in the shared list, so notifying the adapter is enough to
            // redraw.
            adapter?.notifyDataSetChanged()
        }
    }

    override fun setReportMoreData(reportList: List<Report>) {
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        return when (item?.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun loadMoreItems() {
        // Does nothing until the presenter has set a page above 1.
        if (page > 1) {
            val params = recyclerView?.layoutParams as ViewGroup.MarginLayoutParams
            params.setMargins(0, 0, 0, 0)
            recyclerView?.layoutParams = params
            // Cleared before the delay so that repeated onScrolled calls cannot queue more
            // requests.
            isLoad = false
            loadingImage?.visibility = View.VISIBLE
            // Runs on the creating thread's looper after 1500 ms and reads page at that moment,
            // not when the request was scheduled.
            Handler().postDelayed({
                presenter?.getMoreData(page, serverId)
            }, 1500)
        }
    }


}
