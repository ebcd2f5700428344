package com.ralbelor.systemhealthmonitor.feature.serverDetail

import android.graphics.Color
import android.os.CountDownTimer
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import com.ralbelor.systemhealthmonitor.R
import com.ralbelor.systemhealthmonitor.feature.project.ProjectAdapter
import com.ralbelor.systemhealthmonitor.feature.project.cpu.CPUUsage
import com.ralbelor.systemhealthmonitor.feature.project.cpu.CpuAdapter
import com.ralbelor.systemhealthmonitor.feature.project.graph.CpuUsageFragment
import com.ralbelor.systemhealthmonitor.feature.project.graph.Network
import com.ralbelor.systemhealthmonitor.feature.project.graph.NetworkFragment
import com.ralbelor.systemhealthmonitor.feature.project.network.NetworkAdapter
import com.ralbelor.systemhealthmonitor.feature.project.server.CpuUsage
import com.ralbelor.systemhealthmonitor.feature.shared.listener.OnClickListner
import com.ralbelor.systemhealthmonitor.initial.UtilActivity
import com.ralbelor.systemhealthmonitor.utils.CpuUsageResult
import com.ralbelor.systemhealthmonitor.utils.NetworkResult
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.tabs.TabLayout
import me.relex.circleindicator.CircleIndicator

class ServerActivity : UtilActivity<ServerView, ServerPresenter>(), ServerView,
    SwipeRefreshLayout.OnRefreshListener {
    private var positionNetwork: Int = 0

    private var lytIndex: LinearLayout? = null
    private var cpuTitleList: MutableList<CPUUsage>? = ArrayList()

    private var cpuUsageList: MutableList<CpuUsage>? = ArrayList()
    private var serverId: String? = null
    private var txtFifteen: TextView? = null
    private var txtFifteenColor: TextView? = null
    private var lytWarning: RelativeLayout? = null
    private var lytOk: RelativeLayout? = null
    private var lytCritical: RelativeLayout? = null
    private var txtLastCheckedValue: TextView? = null
    private var txtReceiveColor: TextView? = null
    private lateinit var networkServerAdapter: NetworkAdapter
    private var txtSent: TextView? = null
    private var txtFree: TextView? = null
    private var lytErrorGraph: RelativeLayout? = null
    private var lytViewNotification: LinearLayout? = null
    private var lytProjectGraph: LinearLayout? = null
    private var lytNoProject: RelativeLayout? = null
    private var lytCopy: RelativeLayout? = null
    private var txtTotal: TextView? = null
    private var lytDomain: RelativeLayout? = null
    private var txtUsed: TextView? = null
    private var toolbar: Toolbar? = null
    private lateinit var adapter: ProjectAdapter
    private var txtAverage: TextView? = null
    private var txtMaximum: TextView? = null
    private var txtMinimum: TextView? = null
    private var txtProcessor: TextView? = null
    private lateinit var cpuAdapter: CpuAdapter
    private lateinit var chartRecyclerView: ViewPager
    private var lytServerDetail: LinearLayout? = null
    private var txtMemory: TextView? = null
    private var txtStorage: TextView? = null
    private lateinit var recyclerView: RecyclerView
    private var txtHostStatus: TextView? = null
    private var swipeRefreshLayout: SwipeRefreshLayout? = null
    private lateinit var tabLayout: TabLayout
    private lateinit var viewPager: ViewPager
    private lateinit var networkServerRecyclerView: RecyclerView
    private var collapsingToolbar: CollapsingToolbarLayout? = null
    private var appBarLayout: AppBarLayout? = null
    private var txtStore: TextView? = null
    private var lytProgress: FrameLayout? = null
    private var lytMain: FrameLayout? = null
    private var lytServices: RelativeLayout? = null
    private var indicator: CircleIndicator? = null
    private var txtHostStatusTitle: TextView? = null
    private var progressServer: ProgressBar? = null
    private var lytGraph: RelativeLayout? = null
    private var txtCriticalNumber: TextView? = null
    private var txtWarningNumber: TextView? = null
    private var txtServerNumber: TextView? = null
    private var txtStatus: TextView? = null
    private var txtDcLocation: TextView? = null
    private var txtBytes: TextView? = null
    private var txtDcName: TextView? = null
    private var txtSentColor: TextView? = null
    private var txtReceive: TextView? = null
    private var txtIp: TextView? = null
    private var networkList: MutableList<Network>? = ArrayList()

    /**
     * Unix times bounding the last hour, used for the graph requests
     */
    private var nowUnixTime: Long = 0
    private var onHourBackUnixTime: Long = 0

    private var appBarExpanded = true

    private var cpuTitle: String? = ""
    override fun findViews() {
        super.findViews()
        txtIp = findViewById(R.id.txtIp)
        lytMain = findViewById(R.id.lytMain)
        txtStore = findViewById(R.id.txtStore)
        lytProgress = findViewById(R.id.lytProgress)
        indicator = findViewById(R.id.indicator)
        txtHostStatusTitle = findViewById(R.id.txtHostStatusTitle)
        progressServer = findViewById(R.id.progressServer)
        lytGraph = findViewById(R.id.lytGraph)
        txtCriticalNumber = findViewById(R.id.txtCriticalNumber)
        txtWarningNumber = findViewById(R.id.txtWarningNumber)
        txtServerNumber = findViewById(R.id.txtServerNumber)
        txtStatus = findViewById(R.id.txtStatus)
        lytNoProject = findViewById(R.id.lytNoProject)
        txtDcLocation = findViewById(R.id.txtDcLocation)
        txtBytes = findViewById(R.id.txtBytes)
        txtDcName = findViewById(R.id.txtDcName)
        lytDomain = findViewById(R.id.lytDomain)
        txtUsed = findViewById(R.id.txtUsed)
        txtSentColor = findViewById(R.id.txtSentColor)
        lytServices = findViewById(R.id.lytServices)
        txtReceive = findViewById(R.id.txtReceive)
        txtFifteen = findViewById(R.id.txtFifteen)
        txtFifteenColor = findViewById(R.id.txtFifteenColor)
        lytCritical = findViewById(R.id.lytCritical)
        lytWarning = findViewById(R.id.lytWarning)
        lytOk = findViewById(R.id.lytOk)
        txtLastCheckedValue = findViewById(R.id.txtLastCheckedValue)
        txtReceiveColor = findViewById(R.id.txtReceiveColor)
        txtSent = findViewById(R.id.txtSent)
        txtFree = findViewById(R.id.txtFree)
        lytErrorGraph = findViewById(R.id.lytErrorGraph)
        lytIndex = findViewById(R.id.lytIndex)
        lytViewNotification = findViewById(R.id.lytViewNotification)
        lytProjectGraph = findViewById(R.id.lytProjectGraph)
        lytCopy = findViewById(R.id.lytCopy)
        txtTotal = findViewById(R.id.txtTotal)
        toolbar = findViewById(R.id.toolbar)
        txtAverage = findViewById(R.id.txtAverage)
        txtMaximum = findViewById(R.id.txtMaximum)
        txtMinimum = findViewById(R.id.txtMinimum)
        txtProcessor = findViewById(R.id.txtProcessor)
        chartRecyclerView = findViewById(R.id.chartRecyclerView)
        lytServerDetail = findViewById(R.id.lytServerDetail)
        txtMemory = findViewById(R.id.txtMemory)
        txtStorage = findViewById(R.id.txtStorage)
        recyclerView = findViewById(R.id.projectRecyclerView)
        txtHostStatus = findViewById(R.id.txtHostStatus)
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout)
        swipeRefreshLayout?.setOnRefreshListener(this)
        tabLayout = findViewById(R.id.tabLayout)
        viewPager = findViewById(R.id.viewPager)
        networkServerRecyclerView = findViewById(R.id.networkServerRecyclerView)
        collapsingToolbar = findViewById(R.id.collapsing_toolbar)
        appBarLayout = findViewById(R.id.appBar)

        setSupportActionBar(toolbar)
        // With no "title" extra the toolbar title is null.
        toolbar?.title = intent?.getStringExtra("title")
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        val appBar = findViewById<AppBarLayout>(R.id.appBar)
        appBar.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            var scrollRange = -1
            var isShow = false
            override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
                // The scroll range is read on the first callback only and cached; later layout
                // changes to the app bar are not picked up.
                if (scrollRange == -1) {
                    scrollRange = appBar.totalScrollRange
                }
                // The offset runs from 0 when expanded down to minus the scroll range, so a sum of
                // zero means fully collapsed; isShow is true only in that state.
                if (scrollRange + verticalOffset == 0) {
                    isShow = true
                } else if (isShow) {
                    isShow = false
                }
                // Counts as expanded while the bar has scrolled at most 200 px, so it stays true
                // slightly past fully expanded.
                appBarExpanded = (Math.abs(verticalOffset) <= 200)
                // Pull-to-refresh only while the app bar is fully expanded
                swipeRefreshLayout?.isEnabled = (verticalOffset == 0)
            }

        })
    }

    override fun onRefresh() {
        getUnixTime()
        // The window is recomputed first so each refresh asks for the hour ending now; both Long
        // timestamps are narrowed to Int for the presenter.
        presenter?.getServerById(serverId, onHourBackUnixTime.toInt(), nowUnixTime.toInt())
    }



    /**
     * Assigned only in startTimer; reading it before that throws.
     */
    private lateinit var countdownTimer : CountDownTimer

    private fun initAdapter() {
        // Clicking marks that entry selected and clears every other entry with a different name,
        // so entries sharing the name stay selected.
        networkServerAdapter = NetworkAdapter(networkList, object : OnClickListner {
            override fun onClicked(position: Int) {
                val scrollSelectedNetworkDetails = networkList?.get(position)
                networkList?.get(position)?.isSelected = true
                positionNetwork = position
                // Throws if networkList is null.
                for (i in 0 until networkList?.size!!) {
                    if (scrollSelectedNetworkDetails?.name != networkList!![i].name) {
                        networkList!![i].isSelected = false
                    }
                }
                networkServerAdapter.notifyDataSetChanged()
                // The shared result is cleared before the sorted data for the chosen interface is
                // set, so the fragment never sees a mix of two interfaces.
                NetworkResult.getInstance().resetData()
                networkList?.get(position)?.name?.let { sortNetworkData(it) }
                    ?.let { NetworkResult.getInstance().setData(it) }
                networkList?.get(position)?.name?.let { setNetworkAvgData(it) }
                // Assumes the page showing in viewPager is a NetworkFragment; any other page makes
                // this cast throw.
                val adapter = viewPager.adapter as ServerViewPagerAdapter
                val fragment = adapter.getItem(viewPager.currentItem) as NetworkFragment
                fragment.refreshData()

            }


        })
        cpuAdapter = CpuAdapter(cpuTitleList, object : OnClickListner {
            override fun onClicked(position: Int) {
                val scrollSelectedCpuDetails = cpuTitleList?.get(position)
                cpuTitleList?.get(position)?.isSelected = true
                // cpuTitle must be set before setCpuLoadData, which branches on it. A null name
                // becomes the text "null", which never matches "Percent".
                cpuTitle = cpuTitleList?.get(position)?.name.toString()
                for (i in 0 until cpuTitleList?.size!!) {
                    if (scrollSelectedCpuDetails?.name != cpuTitleList!![i].name) {
                        cpuTitleList!![i].isSelected = false
                    }
                }
                // Order matters: the legend is set up, the list redrawn, then the shared CPU
                // result is reset, filled and given its ID before the fragment reads it.
                setCpuLoadData()
                cpuAdapter.notifyDataSetChanged()
                CpuUsageResult.getInstance().resetData()
                cpuUsageList?.let { CpuUsageResult.getInstance().setData(it) }
                if (scrollSelectedCpuDetails != null) {
                    CpuUsageResult.getInstance().setID(scrollSelectedCpuDetails.name)
                }
                val adapter = viewPager.adapter as ServerViewPagerAdapter
                // Assumes the page showing in viewPager is a CpuUsageFragment; any other page
                // makes this cast throw.
                val fragment = adapter.getItem(viewPager.currentItem) as CpuUsageFragment
                fragment.refreshData()
            }
        })
        // The network list view starts out showing the CPU list. Must run after findViews, because
        // the lateinit views are assigned there.
        networkServerRecyclerView.adapter = cpuAdapter
    }


    override fun hideLoading() {
        progressServer?.visibility = View.GONE
        lytGraph?.visibility = View.VISIBLE
        super.hideLoading()
    }

    /**
     * CountDownTimer treats the first argument as milliseconds, whatever the parameter name says.
     * onTick does nothing, and onFinish fires once.
     */
    private fun startTimer(timeInSeconds: Long) {
        countdownTimer= object : CountDownTimer(timeInSeconds, 1000){
            override fun onTick(millisUntilFinished: Long) {

            }
            // On expiry the graph is swapped for the spinner, the window is moved to the last hour
            // and the loading variant of the request is sent; hideLoading reverses the swap.
            override fun onFinish() {
                progressServer?.visibility = View.VISIBLE
                lytGraph?.visibility = View.GONE
                getUnixTime()
                presenter?.getServerByIdLoading(serverId, onHourBackUnixTime.toInt(), nowUnixTime.toInt())
            }
        }
        countdownTimer.start()
    }

    private fun setCpuLoadData() {
        // Load values have no byte unit, so the bytes label is always hidden here.
        txtBytes?.visibility = View.GONE
        // "Percent" shows one series, so the three-line legend is hidden. Any other title is
        // treated as load averages.
        if (cpuTitle == "Percent") {
            lytIndex?.visibility = View.GONE
            setCpuAvgData()
        } else {
            lytIndex?.visibility = View.VISIBLE
            txtFifteenColor?.visibility = View.VISIBLE
            txtFifteen?.visibility = View.VISIBLE
            // The receive/sent legend slots are reused to label the five, ten and fifteen series.
            txtReceiveColor?.setBackgroundColor(Color.parseColor("#9EC76C"))
            txtReceive?.text = "Five"
            txtSentColor?.setBackgroundColor(Color.parseColor("#4EB8FF"))
            txtSent?.text = "Ten"
            txtFifteenColor?.setBackgroundColor(Color.parseColor("#FA9215"))
            txtFifteen?.text = "Fifteen"

            setCpuLoadAvgData()
        }

    }
}
