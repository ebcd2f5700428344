package com.ralbelor.systemhealthmonitor.feature.project

import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager

import com.ralbelor.systemhealthmonitor.R
import com.ralbelor.systemhealthmonitor.feature.project.server.CurrentMetrics
import com.ralbelor.systemhealthmonitor.feature.project.server.Server
import com.ralbelor.systemhealthmonitor.initial.BaseFragment
import com.ralbelor.systemhealthmonitor.utils.PinnedServerResult
import com.google.android.material.tabs.TabLayout

/**
 * Fetch, periodic refresh and the tab status badges for the selected server's graphs; the fetch
 * window is the last hour, as unix time.
 */
class ProjectFragment : BaseFragment<ProjectView, ProjectPresenter>(), ProjectView,
        SwipeRefreshLayout.OnRefreshListener {
    private var serverList: MutableList<Server>? = mutableListOf()
    private var server: Server? = null
    private var nowUnixTime: Long = 0
    private var onHourBackUnixTime: Long = 0
    private var isFirstCall = true
    private lateinit var countdownTimer: CountDownTimer
    private lateinit var lytGraph: LinearLayout
    private lateinit var lytErrorGraph: RelativeLayout
    private lateinit var tabLayout: TabLayout
    private lateinit var viewPager: ViewPager
    private lateinit var networkRecyclerView: RecyclerView
    private lateinit var progressServer: ProgressBar
    private lateinit var lytProjectGraph: RelativeLayout
    private lateinit var lytServerMain: RelativeLayout
    private lateinit var lytWhole: LinearLayout


    /**
     * Only the first call fetches; later refreshes go through the timer, which also clears
     * isFirstCall. A pinned server ID wins over the first server in serverList; with neither, the
     * error graph is shown instead.
     */
    private fun callProjectApi() {
        //Get the Api First Time Only
        if (isFirstCall) {
            getUnixTime()
            isFirstCall = false
            if (!TextUtils.isEmpty(PinnedServerResult.instance.ID) && PinnedServerResult.instance.ID != null) {
                // Both bounds are narrowed from Long to Int for the presenter.
                presenter.getServerById(PinnedServerResult.instance.ID, onHourBackUnixTime.toInt(), nowUnixTime.toInt())
            } else {
                if (serverList?.isNotEmpty() == true) {
                    presenter.getServerById(serverList?.get(0)?.id, onHourBackUnixTime.toInt(), nowUnixTime.toInt())
                } else {
                    lytErrorGraph.visibility = View.VISIBLE
                    view!!.findViewById<LinearLayout>(R.id.lytNoServerDetail)?.visibility = View.GONE
                    lytGraph.visibility = View.GONE
                    progressServer.visibility = View.GONE
                    lytProjectGraph.visibility = View.VISIBLE
                    lytServerMain.visibility = View.VISIBLE
                    lytWhole.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * The value becomes the CountDownTimer's millisInFuture, so it is read as milliseconds.
     * onFinish runs once and does not restart the timer.
     */
    private fun startTimer(numberOfSeconds: Long) {
        countdownTimer = object : CountDownTimer(numberOfSeconds, 1000) {

            // Ticks are not used; only the end of the countdown matters.
            override fun onTick(millisUntilFinished: Long) {

            }

            // The progress bar replaces the graph until the presenter responds, then the same
            // server choice as callProjectApi is made.
            override fun onFinish() {
                progressServer.visibility = View.VISIBLE
                lytProjectGraph.visibility = View.GONE
                // Get the unixtime of now and one hour back
                getUnixTime()
                isFirstCall = false
                if (!TextUtils.isEmpty(PinnedServerResult.instance.ID) && PinnedServerResult.instance.ID != null) {
                    presenter.getServerById(PinnedServerResult.instance.ID, onHourBackUnixTime.toInt(), nowUnixTime.toInt())
                } else {
                    if (serverList?.isNotEmpty() == true) {
                        presenter.getServerById(serverList?.get(0)?.id, onHourBackUnixTime.toInt(), nowUnixTime.toInt())
                    } else {
                        lytErrorGraph.visibility = View.VISIBLE
                        lytGraph.visibility = View.GONE
                        progressServer.visibility = View.GONE
                        lytProjectGraph.visibility = View.VISIBLE
                        lytServerMain.visibility = View.VISIBLE
                        lytWhole.visibility = View.VISIBLE
                    }
                }
            }
        }
        countdownTimer.start()
    }


    /**
     * Precondition: setTabData must already have given tabs 0, 2 and 3 a custom view, or these
     * casts throw. Tab 1 gets no badge.
     */
    private fun setTabStatus(currentMetrics: List<CurrentMetrics>?) {
        val cpuTab = tabLayout.getTabAt(0)
        val maTab = tabLayout.getTabAt(2)
        val ioTab = tabLayout.getTabAt(3)
        val txtCpuTab = cpuTab?.customView?.findViewById(R.id.txtTitle) as TextView
        val txtMaTab = maTab?.customView?.findViewById(R.id.txtTitle) as TextView
        val txtIoTab = ioTab?.customView?.findViewById(R.id.txtTitle) as TextView
        txtCpuTab.text = "CPU"
        txtMaTab.text = "RAM"
        txtIoTab.text = "DISK I / O"
        val txtCpuStatusTab = cpuTab?.customView?.findViewById(R.id.txtStatus) as TextView
        val txtMaStatusTab = maTab?.customView?.findViewById(R.id.txtStatus) as TextView
        val txtIoStatusTab = ioTab?.customView?.findViewById(R.id.txtStatus) as TextView
        // Disk I/O never shows a status badge.
        txtIoStatusTab.visibility = View.GONE

        currentMetrics?.let {
            if (currentMetrics.isNotEmpty()) {
                // Only the most recent metrics entry and its last memory reading decide the
                // badges.
                val maSize = currentMetrics[currentMetrics.size - 1].memoryUsage?.size

                //FOR CPU
                val isCriticalCpu = currentMetrics[currentMetrics.size - 1].cpuUsage?.status?.toLowerCase()?.contains("critical")
                // Throws if the latest entry has no CPU usage or status.
                if (isCriticalCpu!!) {
                    txtCpuStatusTab.visibility = View.VISIBLE
                    txtCpuStatusTab.setBackgroundResource(R.drawable.critical_circle)
                } else {
                    val isWarningCpu = currentMetrics[currentMetrics.size - 1].cpuUsage?.status?.toLowerCase()
                    // Unlike "critical", a warning must match the whole status exactly.
                    if (isWarningCpu == "warning") {
                        txtCpuStatusTab.visibility = View.VISIBLE
                        txtCpuStatusTab.setBackgroundResource(R.drawable.warning_circle)
                    } else {
                        txtCpuStatusTab.visibility = View.GONE
                    }
                }

                //For MA
                val isMemoryCritical = maSize?.let {
                    currentMetrics[currentMetrics.size - 1].memoryUsage?.get(it - 1)?.status?.toLowerCase()?.contains("critical")
                }
                // Throws if the latest entry has no memory usage list or no status on its last
                // reading.
                if (isMemoryCritical!!) {
                    txtMaStatusTab.visibility = View.VISIBLE
                    txtMaStatusTab.setBackgroundResource(R.drawable.critical_circle)
                } else {
                    val isMemoryWarning = currentMetrics[currentMetrics.size - 1].memoryUsage?.get(maSize!! - 1)?.status?.toLowerCase()?.contains("warning")
                    if (isMemoryWarning!!) {
                        txtMaStatusTab.visibility = View.VISIBLE
                        txtMaStatusTab.setBackgroundResource(R.drawable.warning_circle)
                    } else {
                        txtMaStatusTab.visibility = View.GONE
                    }
                }
            }
        }
    }

    private fun setTabData() {
        setupViewPager(viewPager)
        //Set the CPU initial Data
        initAdapter()
        setCpuLoadData()
        networkRecyclerView.visibility = View.VISIBLE
        // setupWithViewPager rebuilds the tabs from the adapter, so custom views must be set after
        // this call, not before.
        tabLayout.setupWithViewPager(viewPager)
        tabLayout.getTabAt(0)?.setCustomView(R.layout.badge_drawable)
        tabLayout.getTabAt(2)?.setCustomView(R.layout.badge_drawable)
        tabLayout.getTabAt(3)?.setCustomView(R.layout.badge_drawable)
        // Selected and unselected tabs share one color.
        tabLayout.setTabTextColors(ContextCompat.getColor(context!!, R.color.white), ContextCompat.getColor(context!!, R.color.white))
    }

}
