/*
 * Shows a paged list of reports for the server named by the "serverId" intent extra, with a
 * BackupPresenter as the data source. onCreate asks the presenter for the first page. The
 * presenter calls back into setReportAdapter to replace the rows, setPage to move the page
 * counter, and setReportMoreData to append rows. Scrolling to the end calls loadMoreItems, which
 * shows the progress bar and requests the next page after a delay. Swipe-to-refresh resets the
 * counter and reloads, and tapping a row opens WebViewActivity on a URL built from the report
 * name.
 */
package com.ralbelor.systemhealthmonitor.feature.report

import android.content.Intent
import android.net.Uri
import android.os.Build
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
import com.ralbelor.systemhealthmonitor.feature.backup.Backup
import com.ralbelor.systemhealthmonitor.feature.backup.BackupPresenter
import com.ralbelor.systemhealthmonitor.feature.backup.BackupView
import com.ralbelor.systemhealthmonitor.feature.shared.WebViewActivity
import com.ralbelor.systemhealthmonitor.feature.shared.listener.OnClickListner
import com.ralbelor.systemhealthmonitor.initial.UtilActivity
import com.ralbelor.systemhealthmonitor.utils.Constant
import com.ralbelor.systemhealthmonitor.utils.GlobalUtils

import java.util.ArrayList
import java.util.HashMap

class ReportActivity : UtilActivity<BackupView, BackupPresenter>(), BackupView,
    SwipeRefreshLayout.OnRefreshListener {

    private var swipeRefreshLayout: SwipeRefreshLayout? = null
    /**
     * One list backs the adapter. setReportAdapter clears and refills it, and setReportMoreData
     * appends to it, so the adapter sees both changes through the same reference.
     */
    private var list: MutableList<Report>? = ArrayList()
    private var recyclerView: RecyclerView? = null
    private var layoutManager: LinearLayoutManager? = null
    /**
     * This is the page number sent to the presenter. setPage changes it only to values above 1,
     * onRefresh resets it to 1, and loadMoreItems does nothing while it is 1.
     */
    private var page: Int = 1
    private var adapter: ReportAdapter? = null
    private var txtToolbar: TextView? = null
    private var lytProgress: FrameLayout? = null
    private var loadingImage: ProgressBar? = null
    private var lytMain: FrameLayout? = null
    private var isFirst: Boolean = false
    /**
     * This flag stops duplicate load-more requests. loadMoreItems clears it before posting a
     * request, and only a non-empty result in setReportMoreData sets it again. An empty page
     * leaves it false, so later scrolls request nothing more.
     */
    private var isLoad = true
    private var serverId: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_backup)
        initToolbar()
        // The extra may be absent, in which case serverId becomes null.
        serverId = intent?.getStringExtra("serverId")
        findViews()
        initRecycleView()
        if (!TextUtils.isEmpty(serverId) || serverId != null) {
            presenter?.getReportListServer(page, serverId!!)
        }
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

    override fun setAdapter(backupList: List<Backup>) {

    }

    /**
     * This hides the main layout and shows the lytProgress layout, the same as showLoading, and it
     * also stops the refresh spinner.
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
     * Setting page back to 1 makes the reload fetch the first page. Its result comes back through
     * setReportAdapter, which replaces the current rows.
     */
    override fun onRefresh() {
        page = 1
        presenter?.getReportListServer(page, serverId!!)
    }

    override fun initRecycleView() {
        layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recyclerView?.layoutManager = layoutManager
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

            }

            // This detects the end of the list. For example, with the first visible position at
            // 15, 5 children laid out and 20 items, 15 + 5 >= 20 counts as the end. The
            // pastVisiblesItems >= 0 check skips the -1 result returned when nothing is laid out.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val visibleItemCount = layoutManager?.childCount
                val totalItemCount = layoutManager?.itemCount
                val pastVisiblesItems = layoutManager?.findFirstVisibleItemPosition()

                if (pastVisiblesItems != null && visibleItemCount != null) {
                    if (pastVisiblesItems + visibleItemCount >= totalItemCount!!) {
                        //End of list
                        if (pastVisiblesItems >= 0) {
                            if (isLoad)
                                loadMoreItems()
                        }
                    }

                }

            }


        })
    }

    /**
     * A non-empty result replaces the rows in place and builds a new adapter each time. An empty
     * result calls showEmptyView and leaves the old rows and adapter as they were.
     */
    override fun setReportAdapter(reportList: List<Report>) {
        swipeRefreshLayout?.isRefreshing = false
        if (reportList.isNotEmpty()) {
            if (list == null) {
                list = reportList as MutableList<Report>
            } else {
                list?.clear()
                list?.addAll(reportList)
            }
            adapter = ReportAdapter(list, object : OnClickListner {
                override fun onClicked(position: Int) {
                    // The URL is the base constant with the report name appended directly, and the
                    // same name is used as the web view title.
                    val url = Constant.REPORT_BASE_URL + "${list!![position].reportName}"
                    val webValue: HashMap<String, String> =
                        HashMap()
                    webValue["url"] = url
                    webValue["title"] = "${list!![position].reportName}"
                    GlobalUtils.navigateActivitywithData(
                        this@ReportActivity,
                        false,
                        WebViewActivity::class.java,
                        webValue,
                        0, 0
                    )

                }
            })
            recyclerView?.adapter = adapter
        } else {
            showEmptyView()
        }
    }

    fun loadPdf(url: String) {
        val intent = Intent(Intent.ACTION_VIEW)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setDataAndType(Uri.parse(url), "application/pdf")
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        } else {
            intent.setDataAndType(Uri.parse(url), "application/pdf")
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
        startActivity(intent)
    }

    /**
     * Values of 1 or below are ignored. For example, setPage(3) stores 3, but a later setPage(1)
     * leaves it at 3.
     */
    override fun setPage(page: Int) {
        if (page > 1) {
            this.page = page
        }
    }

    override fun navigateToDashboard() {
        GlobalUtils.navigateActivity(this, true, LoginActivity::class.java)
    }

    override fun setMoreData(backupList: List<Backup>) {

    }

    /**
     * This sets the title from R.string.text_report and enables the toolbar's up button, which
     * onOptionsItemSelected handles as back.
     */
    private fun initToolbar() {
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        title = this.getString(R.string.text_report)
        supportActionBar?.setDisplayHomeAsUpEnabled(true) //back button on toolbar
        supportActionBar?.setDisplayShowTitleEnabled(true)
    }

   /**
    * This restores the 60 bottom margin that loadMoreItems removed and hides the progress bar. It
    * then appends any rows and redraws the whole list with notifyDataSetChanged.
    */
   override fun setReportMoreData(reportList: List<Report>) {
        val layoutParams = recyclerView?.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.setMargins(0, 0, 0, 60)
        recyclerView?.layoutParams = layoutParams
        loadingImage?.visibility = View.GONE
        if (reportList.size > 0) {
            isLoad = true
            list?.addAll(reportList);
            adapter?.notifyDataSetChanged()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when {
            item?.itemId == android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * isLoad is cleared before the request is posted, so repeated onScrolled calls during the 1500
     * ms delay do not queue more requests. The bottom margin is set to 0 while the progress bar is
     * shown.
     */
    private fun loadMoreItems() {
        if ((page) > 1) {
            val layoutParams =
                recyclerView?.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.setMargins(0, 0, 0, 0)
            recyclerView?.layoutParams = layoutParams
            isLoad = false;
            loadingImage?.visibility = View.VISIBLE;

            Handler().postDelayed({
                // This requests the page currently held in page. Its result arrives through
                // setReportMoreData.
                presenter?.getMoreReportData(page, serverId!!)

            }, 1500)
        }
    }
}
