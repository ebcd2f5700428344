/*
 * Shows one server's details and its last hour of metric graphs, and reloads them on
 * pull-to-refresh and on a timer. onCreate wires the views, click handlers and adapters, and
 * initRecycleView sends the first presenter request. The presenter answers through setServer,
 * which fills the header through setServerData and the graph tabs through setGraph. Metric series
 * go into singleton holders such as CpuUsageResult, NetworkResult, MemoryResult and DiskIoResult,
 * and the tab fragments read from them when refreshData is called; the minimum, maximum and
 * average legend under the tabs is filled here. Lists handed to adapters are refilled in place,
 * and divideValue with networkType carries the unit chosen just before each value is formatted.
 */
package com.ralbelor.systemhealthmonitor.feature.serverDetail

import android.os.Bundle
import android.os.CountDownTimer
import android.view.Menu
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
import com.crashlytics.android.Crashlytics
import com.ralbelor.systemhealthmonitor.R
import com.ralbelor.systemhealthmonitor.feature.authentication.login.LoginActivity
import com.ralbelor.systemhealthmonitor.feature.project.Project
import com.ralbelor.systemhealthmonitor.feature.project.ProjectAdapter
import com.ralbelor.systemhealthmonitor.feature.project.cpu.CPUUsage
import com.ralbelor.systemhealthmonitor.feature.project.cpu.CpuAdapter
import com.ralbelor.systemhealthmonitor.feature.project.graph.Network
import com.ralbelor.systemhealthmonitor.feature.project.network.NetworkAdapter
import com.ralbelor.systemhealthmonitor.feature.project.server.CpuUsage
import com.ralbelor.systemhealthmonitor.feature.project.server.CurrentMetrics
import com.ralbelor.systemhealthmonitor.feature.project.server.DiskIo
import com.ralbelor.systemhealthmonitor.feature.project.server.DiskUsage
import com.ralbelor.systemhealthmonitor.feature.project.server.Server
import com.ralbelor.systemhealthmonitor.feature.server.StoragePagerAdapter
import com.ralbelor.systemhealthmonitor.initial.UtilActivity
import com.ralbelor.systemhealthmonitor.utils.GlobalUtils
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.tabs.TabLayout
import io.fabric.sdk.android.Fabric
import me.relex.circleindicator.CircleIndicator
import android.graphics.Color
import com.ralbelor.systemhealthmonitor.feature.project.graph.CpuUsageFragment
import com.ralbelor.systemhealthmonitor.feature.project.graph.NetworkFragment
import com.ralbelor.systemhealthmonitor.feature.shared.listener.OnClickListner
import com.ralbelor.systemhealthmonitor.utils.CpuUsageResult
import com.ralbelor.systemhealthmonitor.utils.NetworkResult
import android.text.TextUtils
import android.util.Log
import android.view.MenuItem
import com.ralbelor.systemhealthmonitor.feature.backup.BackupActivity
import com.ralbelor.systemhealthmonitor.feature.project.graph.DiskIoFragment
import com.ralbelor.systemhealthmonitor.feature.project.graph.MemoryFragment
import com.ralbelor.systemhealthmonitor.feature.project.graph.NetworkData
import com.ralbelor.systemhealthmonitor.feature.project.server.NetworkBandwidth
import com.ralbelor.systemhealthmonitor.feature.report.ReportActivity
import com.ralbelor.systemhealthmonitor.utils.CustomDialog
import com.ralbelor.systemhealthmonitor.utils.DiskIoResult
import com.ralbelor.systemhealthmonitor.utils.MemoryResult
import com.ralbelor.systemhealthmonitor.utils.PinnedServerResult
import io.reactivex.Single
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import android.content.ClipData
import android.content.ClipboardManager
import android.graphics.PorterDuff
import android.os.Build
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.ralbelor.systemhealthmonitor.feature.event.EventUtils
import com.ralbelor.systemhealthmonitor.feature.serverDetail.domainModule.DomainActivity
import com.ralbelor.systemhealthmonitor.feature.serverDetail.serverNotification.NotificationActivity
import com.ralbelor.systemhealthmonitor.feature.serverDetail.serviceModule.ServiceActivity
import com.ralbelor.systemhealthmonitor.utils.Constant
import com.ralbelor.systemhealthmonitor.utils.DomainResult
import com.ralbelor.systemhealthmonitor.utils.ServiceResult
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.ralbelor.systemhealthmonitor.feature.projectDetail.ProjectDetailActivity
import com.ralbelor.systemhealthmonitor.feature.shared.DataResult
import kotlin.math.roundToInt
import com.ralbelor.systemhealthmonitor.feature.project.server.Domain
import com.ralbelor.systemhealthmonitor.feature.project.server.MemoryUsage
import com.ralbelor.systemhealthmonitor.feature.serverDetail.serviceModule.Services

/**
 * Acts as the ServerView that the presenter calls back into and as the pull-to-refresh listener.
 * Every load, manual or timed, sends the same server id with a window running from one hour ago to
 * now.
 */
class ServerActivity : UtilActivity<ServerView, ServerPresenter>(), ServerView, SwipeRefreshLayout.OnRefreshListener {

    private var lytMain:FrameLayout?=null

    private var serverId:String?=null

    private var lytDomain:RelativeLayout?=null
    private var lytWarning:RelativeLayout?=null
    private var lytCritical:RelativeLayout?=null
    private var lytOk:RelativeLayout?=null

    private var txtStatus:TextView?=null
    private var txtServerNumber:TextView?=null
    private var txtWarningNumber:TextView?=null
    private var txtCriticalNumber:TextView?=null

    /**
     * Built and started anew in startTimer on every setServer call.
     */
    private lateinit var countdownTimer : CountDownTimer
    /**
     * Set from setServerData. The click handlers for services, domains, notifications and the IP
     * copy read from it, so before the first response they see null.
     */
    private var server:Server?=null

    private var lytGraph:RelativeLayout?=null
    private var lytErrorGraph:RelativeLayout?=null
    private var lytProjectGraph:LinearLayout?=null
    /**
     * Index of the graph page last selected; setGraph moves the pager back to it on each reload.
     */
    private var currentPosition=0

    private var txtMemory:TextView?=null
    private var txtTotal:TextView?=null
    private var txtUsed:TextView?=null
    private var txtFree:TextView?=null

    private var txtAverage:TextView?=null
    private var txtMinimum:TextView?=null
    private var txtMaximum:TextView?=null

    private var indicator:CircleIndicator?=null
    private lateinit var chartAdapter: StoragePagerAdapter

    private lateinit var recyclerView: RecyclerView

    private var appBarLayout: AppBarLayout?=null
    private var collapsingToolbar: CollapsingToolbarLayout?=null
    private var swipeRefreshLayout: SwipeRefreshLayout?=null

    /**
     * Delay in milliseconds before the timed reload: 300000 ms is five minutes. startTimer passes
     * it straight to CountDownTimer.
     */
    var timeInMiliSeconds:Long=300000

    private var lytNoProject: RelativeLayout?=null
    private var lytServices: RelativeLayout?=null

    private lateinit var tabLayout: TabLayout
    private var toolbar: Toolbar?=null
    private var lytServerDetail: LinearLayout?=null
    private var lytProgress: FrameLayout?=null
    private var lytIndex: LinearLayout?=null
    private var txtIp: TextView?=null
    private var txtDcName: TextView?=null
    private var txtDcLocation: TextView?=null
    private var txtStore: TextView?=null
    private var txtStorage: TextView?=null
    private var progressServer: ProgressBar?=null
    private var lytViewNotification: LinearLayout?=null
    private var lytCopy: RelativeLayout?=null

    private lateinit var viewPagerAdapter: ServerViewPagerAdapter

    private lateinit var viewPager: ViewPager
    private var txtHostStatus: TextView?=null
    private var txtHostStatusTitle: TextView?=null
    private var txtLastCheckedValue: TextView?=null

    /**
     * Horizontal selector row under the tabs. It shows cpuAdapter's two CPU views on the CPU page
     * and networkServerAdapter's interfaces on the network page.
     */
    private lateinit var networkServerRecyclerView: androidx.recyclerview.widget.RecyclerView
    private lateinit var networkServerAdapter:NetworkAdapter

    /**
     * Declared as a ViewPager. It pages the disk usage charts through chartAdapter, and its page
     * listener in initRecycleView updates the used, free and total figures.
     */
    private lateinit var chartRecyclerView: ViewPager
    private lateinit var cpuAdapter:CpuAdapter
    /**
     * Divisor for the network and disk IO legend values. checkHighestValue and
     * checkHighestDiskIoValue reset it to 1, 1024 or 1048576 right before each formatting step, so
     * the GiB value set in onCreate is replaced before it is used.
     */
    private var divideValue=0
    /**
     * Divisor for disk usage sizes, set by checkDiskUsage to 1048576 or 1073741824 together with
     * diskType.
     */
    private var diskDivideValue=0



    private var txtProcessor: TextView?=null
    private var txtReceive: TextView?=null
    private var txtSent: TextView?=null
    private var txtBytes: TextView?=null
    private var txtReceiveColor: TextView?=null
    private var txtSentColor: TextView?=null

    private var txtFifteen: TextView?=null
    private var txtFifteenColor: TextView?=null

    /**
     * These lists are handed to adapters: projectList to ProjectAdapter, diskUsageList to
     * chartAdapter, networkList to networkServerAdapter and cpuTitleList to cpuAdapter. They are
     * cleared and refilled instead of reassigned, so each adapter keeps seeing the same instance.
     */
    private var projectList:MutableList<Project> =ArrayList()
    private var diskUsageList:MutableList<DiskUsage> =ArrayList()
    private var cpuTitleList:MutableList<CPUUsage> =ArrayList()
    private var networkList:MutableList<com.ralbelor.systemhealthmonitor.feature.project.graph.Network> =ArrayList()
    /**
     * Per-sample CpuUsage objects in arrival order, each carrying the averageUsage that setCpuData
     * writes into it.
     */
    private var cpuUsageList:MutableList<CpuUsage> =ArrayList()
    /**
     * Raw cumulative disk IO counters per sample; sortDiskIoData turns them into per-second rates.
     */
    private var diskIoList:MutableList<DiskIo> =ArrayList()
    /**
     * Used RAM as a percentage per sample, in arrival order.
     */
    private var ramList:MutableList<Float> =ArrayList()

    //Adapter
    private lateinit var adapter: ProjectAdapter
    /**
     * Ascending scratch copies: the last element gives the maximum and the whole list gives the
     * mean. The one, five and fifteen lists are filled by sortLoadAvgData.
     */
    private var sortedCpuUsageList:MutableList<CpuUsage> =ArrayList()
    private var sortedRamList:MutableList<Float> =ArrayList()
    private var sortedOneList:MutableList<Float> =ArrayList()
    private var sortedFiveList:MutableList<Float> =ArrayList()
    private var sortedFifteenList:MutableList<Float> =ArrayList()
    /**
     * Written by getCpuAverage or getRamAverage and read by the caller right after; both share
     * this one field.
     */
    private var average=0f
    /**
     * getNetworkAverage and getDiskIoAverage set these to raw means, and the callers then divide
     * them in place by divideValue. After setNetworkAvgData or setDiskIo they therefore hold
     * values in display units.
     */
    private var averageBytesSent=0f
    private var averageBytesRecv=0f
    private var averageWriteBytes=0f
    private var averageReadBytes=0f
    /**
     * Unix times bounding the last hour, used for the graph requests
     */
    private var onHourBackUnixTime:Long=0
    /**
     * Current time in whole Unix seconds, refreshed by getUnixTime before every request.
     */
    private var nowUnixTime:Long=0

    /**
     * Unit label paired with divideValue; setDiskIo also uses it for disk rates.
     */
    private var networkType=""
    private var appBarExpanded:Boolean=true
    /**
     * Unit label, "GB" or "MB", paired with diskDivideValue.
     */
    private var diskType=""
    /**
     * Name of the selected CPU view. setCpuLoadData shows percent figures only when it equals
     * "Percent".
     */
    private var cpuTitle=""
    /**
     * Index of the interface last clicked in the network selector. Reselecting the network page
     * recomputes the legend for it; it starts at 0.
     */
    private var positionNetwork=0


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Fabric.with(this, Crashlytics())
        setContentView(R.layout.activity_server_detail)

        // A missing extra leaves serverId null, and presenter calls receive that null as is.
        serverId = intent?.getStringExtra("serverId")

        // bytes per GiB
        divideValue=(1024*1024*1024)
        // Order matters here. findViews assigns the lateinit views that eventHandling, initAdapter
        // and initRecycleView use. initRecycleView ends by sending the first request, so every
        // adapter exists before data can arrive.
        initToolbar()
        findViews()
        eventHandling()
        initAdapter()
        initRecycleView()
        // An explicit "title" extra becomes the activity title until setServerData replaces it
        // with the server's own title.
        if (intent?.getStringExtra("title") !=null){
            title=intent?.getStringExtra("title")?:null
        }
    }

    // Two CPU view options, "Percent" selected by default
    private fun setCpuTitle() {
        // Clearing first keeps exactly two entries, although this runs on every setGraph and every
        // return to the CPU page. Each call also resets the selection to "Percent".
        cpuTitleList.clear()
        val usage = CPUUsage()
        val usage1 = CPUUsage()
        usage.name = "Percent"
        usage.isSelected = true
        cpuTitle = "Percent"
        usage1.name = "Load Average"
        usage1.isSelected = false
        cpuTitleList.add(usage)
        cpuTitleList.add(usage1)
    }

    /**
     * Used for a null server or missing current metrics. Only the error graph stays visible, and
     * the refresh spinner is stopped so a pending pull-to-refresh stops spinning.
     */
    override fun showEmptyView() {
        super.showEmptyView()
        swipeRefreshLayout?.isRefreshing = false
        lytMain?.visibility=View.GONE
        lytServerDetail?.visibility=View.GONE
        lytProgress?.visibility=View.GONE
        lytErrorGraph?.visibility=View.VISIBLE
        lytNoProject?.visibility=View.GONE
    }

    /**
     * Brings back the main and detail layouts but leaves lytErrorGraph as it is; setServer and
     * setGraph set that one.
     */
    override fun hideEmptyView() {
        super.hideEmptyView()
        swipeRefreshLayout?.isRefreshing = false
        lytMain?.visibility=View.VISIBLE
        lytServerDetail?.visibility=View.VISIBLE
        lytProgress?.visibility=View.GONE
        lytNoProject?.visibility=View.GONE
    }


    override fun navigateToDashboard() {
        GlobalUtils.navigateActivity(this, true, LoginActivity::class.java)
    }



    /**
     * Shows the full-screen progress layout in place of the content. The timer's onFinish shows
     * its own smaller progressServer instead.
     */
    override fun showLoading() {
        super.showLoading()
        swipeRefreshLayout?.isRefreshing = false
        lytMain?.visibility=View.GONE
        lytServerDetail?.visibility=View.GONE
        lytProgress?.visibility=View.VISIBLE
    }


    /**
     * The menu's pinServer, backup and serverReport items are handled in onOptionsItemSelected.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.server_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun createPresenter(): ServerPresenter {
        return ServerPresenter(this)
    }

    override fun setServer(server: Server?, currentMetrics: List<CurrentMetrics>) {
        // The timer restarts first, so the next timed reload is scheduled whatever this response
        // holds, even a null server.
        startTimer(timeInMiliSeconds)
        if (server !=null){
            setServerData(server)
            // A server with no current metrics still gets its header filled, but the graph area
            // switches to the no-project layout.
            if (currentMetrics.size>0) {
                lytErrorGraph?.visibility=View.GONE
                lytNoProject?.visibility=View.GONE
                lytProjectGraph?.visibility=View.VISIBLE
                chartRecyclerView.visibility=View.VISIBLE
                this.server=server
                swipeRefreshLayout?.isRefreshing=false
                setGraph(currentMetrics)
            }else{

                lytErrorGraph?.visibility=View.GONE
                lytNoProject?.visibility=View.VISIBLE
                lytProjectGraph?.visibility=View.GONE
                chartRecyclerView.visibility=View.GONE

            }
        }else{
            showEmptyView()
        }

    }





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

        // The toolbar becomes the action bar here as well as in initToolbar. The intent title
        // shows until setServerData sets the server title.
        setSupportActionBar(toolbar)
        toolbar?.title = intent?.getStringExtra("title")
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        val appBar = findViewById<AppBarLayout>(R.id.appBar)
        // Enables pull-to-refresh only when the collapsing app bar sits at offset 0, so the
        // gesture does not compete with scrolling the bar.
        appBar.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            var scrollRange = -1
            var isShow = false
            override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
                // totalScrollRange is only known after layout, so it is read lazily on the first
                // offset callback and cached.
                if (scrollRange == -1) {
                    scrollRange = appBar.totalScrollRange
                }
                if (scrollRange + verticalOffset == 0) {
                    isShow = true
                } else if (isShow) {
                    isShow = false
                }
                appBarExpanded = (Math.abs(verticalOffset) <= 200)
                // Pull-to-refresh only while the app bar is fully expanded
                swipeRefreshLayout?.isEnabled = (verticalOffset == 0)
            }

        })
    }

    /**
     * Each manual refresh recomputes the one-hour window, so a request never reuses an older
     * range. The seconds are narrowed to Int for the presenter.
     */
    override fun onRefresh() {
        getUnixTime()
        presenter?.getServerById(serverId, onHourBackUnixTime.toInt(), nowUnixTime.toInt())
    }

    /**
     * Builds both selector adapters and attaches cpuAdapter. setTabData and the CPU page call this
     * again, recreating the adapters over the same lists, and the network page swaps
     * networkServerAdapter in.
     */
    private fun initAdapter() {
        // Selecting an interface marks it, unmarks the others, refills NetworkResult with that
        // interface's per-second series and recomputes the legend. It then refreshes the fragment
        // on the current page, and the cast below expects that fragment to be the NetworkFragment.
        networkServerAdapter = NetworkAdapter(networkList, object : OnClickListner {
            override fun onClicked(position: Int) {
                val scrollSelectedNetworkDetails = networkList?.get(position)
                networkList?.get(position)?.isSelected = true
                positionNetwork = position
                // Only entries whose name differs are cleared, so entries sharing the clicked name
                // stay selected.
                for (i in 0 until networkList?.size!!) {
                    if (scrollSelectedNetworkDetails?.name != networkList!![i].name) {
                        networkList!![i].isSelected = false
                    }
                }
                networkServerAdapter.notifyDataSetChanged()
                NetworkResult.getInstance().resetData()
                // sortNetworkData also switches the graph and no-project layouts as a side effect.
                networkList?.get(position)?.name?.let { sortNetworkData(it) }
                    ?.let { NetworkResult.getInstance().setData(it) }
                networkList?.get(position)?.name?.let { setNetworkAvgData(it) }
                val adapter = viewPager.adapter as ServerViewPagerAdapter
                val fragment = adapter.getItem(viewPager.currentItem) as NetworkFragment
                fragment.refreshData()

            }


        })
        // Selecting a CPU view makes the clicked entry's name the new cpuTitle and recomputes the
        // legend for it. CpuUsageResult then gets the same samples plus the chosen name as its ID,
        // which the CpuUsageFragment on the current page reads when refreshed.
        cpuAdapter = CpuAdapter(cpuTitleList, object : OnClickListner {
            override fun onClicked(position: Int) {
                val scrollSelectedCpuDetails = cpuTitleList?.get(position)
                cpuTitleList?.get(position)?.isSelected = true
                cpuTitle = cpuTitleList?.get(position)?.name.toString()
                for (i in 0 until cpuTitleList?.size!!) {
                    if (scrollSelectedCpuDetails?.name != cpuTitleList!![i].name) {
                        cpuTitleList!![i].isSelected = false
                    }
                }
                // setCpuLoadData must run after cpuTitle changes, since it branches on that field.
                setCpuLoadData()
                cpuAdapter.notifyDataSetChanged()
                CpuUsageResult.getInstance().resetData()
                cpuUsageList?.let { CpuUsageResult.getInstance().setData(it) }
                if (scrollSelectedCpuDetails != null) {
                    CpuUsageResult.getInstance().setID(scrollSelectedCpuDetails.name)
                }
                val adapter = viewPager.adapter as ServerViewPagerAdapter
                val fragment = adapter.getItem(viewPager.currentItem) as CpuUsageFragment
                fragment.refreshData()
            }
        })
        // The CPU selector is attached first because page 0 is the CPU page.
        networkServerRecyclerView.adapter = cpuAdapter
    }

    /**
     * Undoes what the timer's onFinish did: hides progressServer and shows the graph area again.
     */
    override fun hideLoading() {
        progressServer?.visibility = View.GONE
        lytGraph?.visibility = View.VISIBLE
        super.hideLoading()
    }

    /**
     * Arms a one-shot reload. CountDownTimer takes milliseconds, so the 300000 passed by setServer
     * fires onFinish after five minutes; the one-second ticks do nothing.
     */
    private fun startTimer(timeInSeconds: Long) {
        countdownTimer= object : CountDownTimer(timeInSeconds, 1000){
            override fun onTick(millisUntilFinished: Long) {

            }
            // Calls getServerByIdLoading rather than getServerById and shows only progressServer,
            // so the rest of the screen stays in place during the reload.
            override fun onFinish() {
                progressServer?.visibility = View.VISIBLE
                lytGraph?.visibility = View.GONE
                getUnixTime()
                presenter?.getServerByIdLoading(serverId, onHourBackUnixTime.toInt(), nowUnixTime.toInt())
            }
        }
        countdownTimer.start()
    }

    /**
     * Fills the legend for the CPU view named by cpuTitle. "Percent" hides the colour index and
     * shows single percent figures. Any other name shows the one-, five- and fifteen-minute load
     * averages, each figure spread over three lines.
     */
    private fun setCpuLoadData() {
        txtBytes?.visibility = View.GONE
        if (cpuTitle == "Percent") {
            lytIndex?.visibility = View.GONE
            setCpuAvgData()
        } else {
            lytIndex?.visibility = View.VISIBLE
            txtFifteenColor?.visibility = View.VISIBLE
            txtFifteen?.visibility = View.VISIBLE
            // The receive/sent legend slots are reused to label the one-, five- and fifteen-minute series.
            txtReceiveColor?.setBackgroundColor(Color.parseColor("#9EC76C"))
            txtReceive?.text = "One"
            txtSentColor?.setBackgroundColor(Color.parseColor("#4EB8FF"))
            txtSent?.text = "Five"
            txtFifteenColor?.setBackgroundColor(Color.parseColor("#FA9215"))
            txtFifteen?.text = "Fifteen"

            setCpuLoadAvgData()
        }

    }

    /**
     * Each handled item returns true to consume the event; other ids go to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        return when {
            item?.itemId == android.R.id.home -> {
                onBackPressed()
                true
            }
            item?.itemId == R.id.pinServer -> {
                // Pinning is refused with a message when the stored pinned id already equals this
                // server's id. Otherwise the pin request carries a fresh one-hour window.
                if(!TextUtils.isEmpty(PinnedServerResult.getInstance().getID()) && PinnedServerResult.getInstance().getID() == serverId){
                    CustomDialog.showMessagePop(this, "Already pinned server.")
                }else {
                    getUnixTime()
                    serverId?.let { presenter?.postPinServer(it, onHourBackUnixTime.toInt(), nowUnixTime.toInt()) }
                }
                true
            }
            item?.itemId == R.id.backup -> {
                val bundle = HashMap<String, String>()
                // serverId!! throws if the activity was started without a "serverId" extra.
                bundle["serverId"] = serverId!!
                GlobalUtils.navigateActivitywithData(this@ServerActivity, false, BackupActivity::class.java, bundle, 0, 0)
                true
            }
            item?.itemId == R.id.serverReport -> {
                val bundle = HashMap<String, String>()
                bundle["serverId"] = serverId!!
                GlobalUtils.navigateActivitywithData(this@ServerActivity, false, ReportActivity::class.java, bundle, 0, 0)

                true
            }
            else->super.onOptionsItemSelected(item)
        }
    }

    // Groups bandwidth samples per interface; interface names come from the metric with the most interfaces
    private fun getNetworkData(dataList: List<CurrentMetrics>): Single<MutableList<Network>> {

        // Single.create runs this block on the subscribing thread, since no scheduler is set. If
        // the input is empty or has no interfaces, finalList stays empty and neither success nor
        // error is signalled, so setNetworkData keeps its previous list.
        return Single.create { e ->
            val list = ArrayList<NetworkBandwidth>()
            val finalList = ArrayList<Network>()

            // Interface names, in order, come from the metric with the most bandwidth entries, so
            // an interface missing from some samples still gets a series.
            val maxSizeMetric = dataList.maxWith(Comparator { o1, o2 -> (o1.networkBandwidth?.size ?: 0).compareTo(o2.networkBandwidth?.size ?: 0) })
            val networkNames = when {
                maxSizeMetric != null -> maxSizeMetric.networkBandwidth?.map { it.name }
                else -> null
            }

            if(networkNames != null) {
                // Gathers matching entries metric by metric, which keeps each interface's points
                // in time order. Example: samples m1 and m2, each with eth0 and lo, give the list
                // eth0@m1, lo@m1, eth0@m2, lo@m2, and the eth0 series becomes m1 then m2.
                for (metric in dataList) {
                    for (name in networkNames) {
                        metric.networkBandwidth?.let { bandwidths -> list.addAll(bandwidths.filter { nameVar -> nameVar.name == name }) }
                    }
                }
            }

            if(networkNames != null) {
                // Builds one Network per name, holding the counters of every gathered entry with
                // that name.
                for (name in networkNames) {
                    val network = Network()
                    Log.d("Name", name)
                    network.name = name.toString()
                    network.networkDataList = ArrayList()
                    for(data in list) {
                        val networkData = NetworkData()

                        if(name == data.name){
                            network?.networkDataList?.add(addData(networkData, data))
                        }
                    }

                    finalList.add(network)
                }

            }
            if (finalList.size > 0) {
                e.onSuccess(finalList)
            }
        }
    }

    /**
     * Copies the four counters into networkData and returns that same object, so the caller can
     * add it in one expression.
     */
    private fun addData(networkData: NetworkData, network: NetworkBandwidth): NetworkData {

        networkData.packetRecv = network.packetRecv
        networkData.packetSent = network.packetSent
        networkData.bytesRecv = network.bytesRecv
        networkData.bytesSent = network.bytesSent

        return networkData
    }

    /**
     * Both bounds are whole Unix seconds, and the lower one is one calendar hour earlier. For
     * example, a now of 7200 gives 3600.
     */
    private fun getUnixTime(){
        nowUnixTime = System.currentTimeMillis() / 1000

        val fromDate = Date()
        val calendarFrom = Calendar.getInstance()
        calendarFrom.time = fromDate
        calendarFrom.add(Calendar.HOUR, -1)
        onHourBackUnixTime = calendarFrom.timeInMillis / 1000
    }

    private fun setupViewPager(viewPager: ViewPager) {

        // Builds a new adapter with fresh fragments on every call, and setTabData calls this on
        // every reload.
        viewPagerAdapter = ServerViewPagerAdapter(supportFragmentManager)
        viewPagerAdapter.addFragment(CpuUsageFragment(), "CPU")
        viewPagerAdapter.addFragment(NetworkFragment(), "NETWORK")
        viewPagerAdapter.addFragment(MemoryFragment(), "RAM")
        viewPagerAdapter.addFragment(DiskIoFragment(), "DISK I / O")

        viewPager.adapter = viewPagerAdapter
        // Only page 0 needs the colour index and the selector shown here; other pages set them in
        // onPageSelected.
        if (viewPager.currentItem == 0) {
            lytIndex?.visibility = View.VISIBLE
            networkServerRecyclerView.visibility = View.VISIBLE
        }
    }

    /**
     * Subscribes synchronously to the grouped interfaces and copies them into networkList in place
     * for networkServerAdapter. It then selects the first interface and hands that interface's
     * per-second series to NetworkResult. Errors are only printed.
     */
    private fun setNetworkData(dataList: List<CurrentMetrics>){
       getNetworkData(dataList).subscribe({ data->
          if(networkList == null) {
              networkList = data
          } else {
              networkList?.clear()
              networkList?.addAll(data)
          }
           // for selecting first data
           networkList?.get(0)?.isSelected = true

           networkServerAdapter.notifyDataSetChanged()
           // get(0) cannot fail here because success only fires with a non-empty list.
           val list = networkList?.get(0)?.name?.let { sortNetworkData(it) }
           list?.let { NetworkResult.getInstance().setData(it) }

        }, { error -> error.printStackTrace() })
    }

    /**
     * Sets each sample's averageUsage to the mean of its per-core values, for example 20 and 40
     * give 30. It then collects those CpuUsage objects in arrival order and hands them to
     * CpuUsageResult. A null cpuUsage or usage list throws at the !!, and an empty usage list
     * gives NaN.
     */
    private fun setCpuData(cpuList: List<CurrentMetrics>) {

        cpuUsageList?.clear()
        for(i in cpuList.indices) {
            var sum = 0f
            for (ccpu in cpuList[i].cpuUsage!!.usage!!) {
                sum += ccpu
            }
            val avgCpuUsage = sum / (cpuList[i].cpuUsage!!.usage!!.size)
            Log.d("Average", avgCpuUsage.toString())
            cpuList[i].cpuUsage?.averageUsage = avgCpuUsage
            cpuList[i].cpuUsage?.let { cpuUsageList?.add(it) }
        }
        cpuUsageList?.let { CpuUsageResult.getInstance().setData(it) }
    }

    /**
     * Keeps only the "virtual_memory" entry of each sample and turns it into a used percentage;
     * for example, used 2 of total 8 gives 25. The value is passed through currencyFormat and
     * parsed back as a Float. Entries with a null used or total add nothing.
     */
    private fun setRamData(ramData: List<CurrentMetrics>) {
        ramList?.clear()
        for(metrics in ramData) {

            for(memoryData in metrics.memoryUsage!!){
                if(memoryData.name == "virtual_memory"){
                    val ramUsage = memoryData.total?.let { total -> memoryData.used?.div(total)?.times(100) }
                    ramUsage?.let { ramList?.add(GlobalUtils.currencyFormat(it.toString()).toFloat()) }

                }
            }
        }
        ramList?.let { MemoryResult.getInstance().setData(it) }
    }

    /**
     * The field keeps the raw counters, while the local of the same name holds the per-second
     * rates from sortDiskIoData; only the rates go to DiskIoResult.
     */
    private fun setDiskIoData(diskIoData: List<CurrentMetrics>) {
        diskIoList?.clear()
        for(metrics in diskIoData) {
            metrics.diskIo?.let { diskIoList?.add(it) }
        }

        val diskIoList = sortDiskIoData()
        if (diskIoList != null) {
            DiskIoResult.getInstance().setData(diskIoList)
        }
    }

    /**
     * Sorts ascending by averageUsage into a new list. Kotlin's sortedBy places null values first.
     */
    private fun sortCpuUsageData(): List<CpuUsage> {

        val sortedData = cpuUsageList?.sortedBy { it.averageUsage }
        return ArrayList(sortedData)
    }

    /**
     * Appends each sample's one, five and fifteen values to the matching sorted list, then sorts
     * each list ascending by copying, clearing and refilling it. Callers must clear the lists
     * first. Null values are skipped, so the three lists can differ in length.
     */
    private fun sortLoadAvgData() {

        val loadAvgData = cpuUsageList

        for (usageResult in loadAvgData!!.indices) {
            loadAvgData[usageResult].loadAverage?.one?.let { sortedOneList?.add(it) }
            loadAvgData[usageResult].loadAverage?.five?.let { sortedFiveList?.add(it) }
            loadAvgData[usageResult].loadAverage?.fifteen?.let { sortedFifteenList?.add(it) }
        }


        val sortedFiveLoadAvg:List<Float> = ArrayList(sortedFiveList?.sortedBy { it })

        val sortedOneLoadAvg:List<Float> = ArrayList(sortedOneList?.sortedBy { it })

        val sortedFifteenLoadAvg:List<Float> = ArrayList(sortedFifteenList?.sortedBy { it })

        sortedFiveList?.clear()
        sortedOneList?.clear()
        sortedFifteenList?.clear()

        sortedOneList?.addAll(sortedOneLoadAvg)
        sortedFiveList?.addAll(sortedFiveLoadAvg)
        sortedFifteenList?.addAll(sortedFifteenLoadAvg)

    }

    private fun sortRamData(): List<Float> {
        val newList: List<Float>? = ramList?.sortedBy { it }
        return ArrayList(newList!!)
    }

    /**
     * Wires the taps on services, domains, warnings, critical issues, all notifications and the IP
     * copy. Data for the services and domain screens travels through singletons rather than the
     * intent.
     */
    private fun eventHandling() {
        lytServices?.setOnClickListener {

            // Logs the tap with the server id before any check, so it is recorded even when no
            // screen opens.
            val params = HashMap<String, String>()
            params["server_id"] = server?.id.toString()
            EventUtils.addEvent(
                "service_list",
                GlobalUtils.getFromPref(Constant.USER_ID, this),
                this, params
            )

            // Both the configured list and the running services must exist; otherwise the tap does
            // nothing beyond logging the event.
            if (server?.serviceList != null) {
                if (server?.currentMetrics?.services != null) {

                    // Copy the configured service descriptions onto the matching running services
                    for (service in server?.serviceList!!) {
                        // Matching is by name against every running service, so a configured
                        // description goes to all running services with that name.
                        val serviceCount = server?.currentMetrics?.services?.size!!
                        for (i in 0 until serviceCount) {
                            if (service.name == server?.currentMetrics?.services?.get(i)?.name) {
                                server?.currentMetrics?.services?.get(i)?.description =
                                    service.description
                            }
                        }
                    }
                    server?.currentMetrics?.services?.let {
                        ServiceResult.instance
                            .setData(it.toMutableList())
                    }

                    GlobalUtils.navigateActivity(
                        this,
                        false,
                        ServiceActivity::class.java
                    )
                }
            }
        }

        lytDomain?.setOnClickListener {

            val params = HashMap<String, String>()
            params["server_id"] = server?.id.toString()
            EventUtils.addEvent(
                "service_list",
                GlobalUtils.getFromPref(Constant.USER_ID, this),
                this, params
            )

            // Without a domain list the tap only logs the event.
            if (server?.domainList != null) {
                server?.domainList?.let {
                    DomainResult.getInstance()
                        .setData(it)
                }

                GlobalUtils.navigateActivity(
                    this,
                    false,
                    DomainActivity::class.java
                )
            }
        }

        // Opens notifications with status "warning". setStatusCount makes this layout unclickable
        // when the warning count is zero.
        lytWarning?.setOnClickListener {

            val params = HashMap<String, String>()
            params["serverId"] = serverId.toString()
            params["status"] = "warning"
            params["title"] = server?.title.toString()
            GlobalUtils.navigateActivitywithData(
                this,
                false,
                NotificationActivity::class.java,
                params,
                0,
                0
            )
        }

        lytViewNotification?.setOnClickListener {

            // Passes an empty status, unlike the warning and critical layouts.
            val params = HashMap<String, String>()
            params["serverId"] = serverId.toString()
            params["status"] = ""
            params["title"] = server?.title.toString()
            GlobalUtils.navigateActivitywithData(
                this,
                false,
                NotificationActivity::class.java,
                params,
                0,
                0
            )
        }

        lytCritical?.setOnClickListener {

            val params = HashMap<String, String>()
            params["serverId"] = serverId.toString()
            params["status"] = "critical"
            params["title"] = server?.title.toString()
            GlobalUtils.navigateActivitywithData(
                this,
                false,
                NotificationActivity::class.java,
                params,
                0,
                0
            )
        }

        // Copies the server IP and shows a toast with a tinted background and white text. Any
        // exception in these steps is shown instead as a toast of its message.
        lytCopy?.setOnClickListener {
            try {
                val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                val clip = ClipData.newPlainText("Copied Text", server?.ip)
                clipboard.setPrimaryClip(clip)
                var toast = Toast.makeText(this, "IP Address copied", Toast.LENGTH_SHORT)
                val v = toast.view
                val toastText: TextView? = v?.findViewById<TextView>(android.R.id.message)
                // Below API 23 Resources.getColor is used; from API 23 on, ContextCompat.getColor.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    v.background.setColorFilter(
                        resources.getColor(R.color.transparency_80),
                        PorterDuff.Mode.SRC_IN
                    )
                    toastText?.setTextColor(resources.getColor(R.color.white))
                } else {
                    toastText?.setTextColor(ContextCompat.getColor(this, R.color.white))
                    v.background.setColorFilter(
                        ContextCompat.getColor(this, R.color.transparency_80),
                        PorterDuff.Mode.SRC_IN
                    )

                }
                toast.show()
            } catch (exe: Exception) {
                Toast.makeText(this, exe.localizedMessage, Toast.LENGTH_SHORT).show()
            }
        }

        // For the chosen page, swaps the selector row, the colour legend and the minimum, maximum
        // and average figures, and remembers the page in currentPosition.
        viewPager.setOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Pages: 0 CPU, 1 network, 2 RAM, 3 disk IO
            override fun onPageSelected(position: Int) {
                currentPosition = position
                when(position){
                    0 -> {

                        // Returning to CPU rebuilds the selector adapters, resets the view to
                        // "Percent" and refills CpuUsageResult, so the CPU page always reopens on
                        // percent figures.
                        initAdapter()
                        setCpuTitle()
                        setCpuLoadData()
                        CpuUsageResult.getInstance().resetData()
                        CpuUsageResult.getInstance().setData(cpuUsageList!!)
                        // After setCpuTitle only "Percent" is selected, so that is the ID set
                        // here.
                        for (cpu in cpuTitleList!!){
                            if (cpu.isSelected){
                                CpuUsageResult.getInstance().setID(cpu.name)
                                break
                            }
                        }
                        val fragment = (viewPager.adapter as ServerViewPagerAdapter).getItem(viewPager.currentItem)
                        (fragment as CpuUsageFragment).refreshData()

                        networkServerRecyclerView.visibility = View.VISIBLE
                    }
                    1 -> {
                        lytIndex?.visibility =View.VISIBLE
                        networkServerRecyclerView.visibility = View.VISIBLE
                        txtFifteenColor?.visibility = View.GONE
                        txtFifteen?.visibility = View.GONE
                        // The network page is the only one that attaches networkServerAdapter.
                        // positionNetwork brings back the interface chosen before.
                        networkServerRecyclerView.adapter = networkServerAdapter
                        txtReceiveColor?.setBackgroundColor(Color.parseColor("#9EC76C"))
                        txtReceive?.text = "Received"
                        txtSentColor?.setBackgroundColor(Color.parseColor("#4EB8FF"))
                        txtSent?.text = "Sent"

                        networkList?.get(positionNetwork)?.name?.let { setNetworkAvgData(it) }
                    }
                    2 -> {
                        setRamAvgData()
                        networkServerRecyclerView.visibility = View.GONE
                        lytIndex?.visibility =View.GONE
                    }
                    3 -> {
                        // Reuses the legend colours and labels for read and write bytes; the
                        // minimum, maximum and average lines come from setDiskIo.
                        txtReceiveColor?.setBackgroundColor(Color.parseColor("#F15D5D"))
                        txtReceive?.text = "Read Bytes"
                        txtSentColor?.setBackgroundColor(Color.parseColor("#F2AE60"))
                        txtSent?.text = "Write Bytes"

                        txtFifteenColor?.visibility = View.GONE
                        txtFifteen?.visibility = View.GONE

                        setDiskIo()
                        networkServerRecyclerView.visibility = View.GONE
                        lytIndex?.visibility =View.VISIBLE
                    }
                }
            }

        })
    }

    /**
     * Returns per-second rates for the named interface. Each pair of consecutive cumulative
     * counters gives one point, (next − current) / 300, in whole numbers because the counters are
     * Long. For example, 1000 then 4000 bytes received gives 10. n samples give n − 1 points.
     */
    private fun sortNetworkData(name: String): List<NetworkData> {
        val sortedNetworkDataList = ArrayList<NetworkData>()
        // The rates are built only when networkList holds more than one interface. Otherwise the
        // no-project layout is shown and the list comes back empty.
        if (networkList!!.size > 1) {
            lytErrorGraph?.visibility = View.GONE
            lytProjectGraph?.visibility = View.VISIBLE
            for (network in networkList!!) {
                if (network.name == name) {
                    for (index in 0 until network.networkDataList!!.size) {
                        if (index < network.networkDataList!!.size - 1) {
                            val sortedNetworkData = NetworkData()
                            val bytesReceived = (network.networkDataList?.get(index + 1)?.bytesRecv)?.minus(network.networkDataList?.get(index)?.bytesRecv!!)
                            val byteSent = (network.networkDataList?.get(index + 1)?.bytesSent)?.minus(network.networkDataList?.get(index)?.bytesSent!!)
                            val bytesSendDivide = byteSent?.div(300)
                            sortedNetworkData.bytesSent = bytesSendDivide
                            sortedNetworkData.bytesRecv = bytesReceived?.div(300)
                            sortedNetworkDataList.add(sortedNetworkData)
                        }
                    }
                }
            }
        } else {
            lytErrorGraph?.visibility = View.GONE
            lytNoProject?.visibility = View.VISIBLE
            lytProjectGraph?.visibility = View.GONE
        }
        return sortedNetworkDataList
    }

    /**
     * Applies the same differencing to disk IO. readByte and writeByte are numeric strings; the
     * difference between consecutive samples is divided by 300 and stored back as a string, so
     * "6000" then "9000" gives "10.0". Fewer than two samples show the error graph and return an
     * empty list.
     */
    private fun sortDiskIoData(): List<DiskIo> {
        val sortedDiskList = ArrayList<DiskIo>()
        if (diskIoList!!.size > 1) {
            lytErrorGraph?.visibility = View.GONE
            lytProjectGraph?.visibility = View.VISIBLE
            for (index in 0 until diskIoList!!.size - 1) {
                val sortedDiskIoData = DiskIo()
                val sortedReadByte = diskIoList?.get(index + 1)?.readByte?.toFloat()?.minus(diskIoList?.get(index)?.readByte?.toFloat()!!)
                val sortedWriteByte = diskIoList?.get(index + 1)?.writeByte?.toFloat()?.minus(diskIoList?.get(index)?.writeByte?.toFloat()!!)
                sortedDiskIoData.readByte = (sortedReadByte?.div(300.toFloat())).toString()
                sortedDiskIoData.writeByte = (sortedWriteByte?.div(300.toFloat())).toString()
                sortedDiskList.add(sortedDiskIoData)
            }
        } else {
            lytErrorGraph?.visibility = View.VISIBLE
            lytProjectGraph?.visibility = View.GONE
        }
        return sortedDiskList
    }

    /**
     * Load-average legend. The maximum line takes the last element of each ascending list, the
     * minimum line shows the newest sample's one, five and fifteen values from cpuUsageList, and
     * the average line is the mean of each list. The top padding is 35 px here, against 40 for
     * disk IO and 0 for network.
     */
    private fun setCpuLoadAvgData() {
        lytIndex?.setPadding(0, 35, 0, 0)
        txtBytes?.visibility = View.GONE
        // Cleared first because sortLoadAvgData appends.
        sortedOneList?.clear()
        sortedFiveList?.clear()
        sortedFifteenList?.clear()
        sortLoadAvgData()
        val minimumOneData: String = cpuUsageList?.let { it[it.size - 1] }?.loadAverage?.one.toString()
        val minimumFiveData: String = cpuUsageList?.let { it[it.size - 1] }?.loadAverage?.five.toString()
        val minimumFifteenData: String = cpuUsageList?.let { it[it.size - 1] }?.loadAverage?.fifteen.toString()
        val maximumOneData: String = if (sortedOneList!!.size > 0) sortedOneList!![sortedOneList!!.size - 1].toString() else sortedOneList!![0].toString()
        val maximumFifteenData: String = if (sortedFifteenList!!.size > 0) sortedFifteenList!![sortedFifteenList!!.size - 1].toString() else sortedFifteenList!![0].toString()
        val maximumFiveData: String = if (sortedFiveList!!.size > 0) sortedFiveList!![sortedFiveList!!.size - 1].toString() else sortedFiveList!![0].toString()
        txtMaximum?.text = GlobalUtils.currencyFormat(maximumOneData) + "\n" +
                GlobalUtils.currencyFormat(maximumFiveData) + "\n" + GlobalUtils.currencyFormat(maximumFifteenData)
        txtMinimum?.text = GlobalUtils.currencyFormat(minimumOneData) + "\n" +
                GlobalUtils.currencyFormat(minimumFiveData) + "\n" + GlobalUtils.currencyFormat(minimumFifteenData)
        txtAverage?.text = getAverageLoadAvg()
    }

    /**
     * Percent legend. The maximum is the largest averageUsage, the minimum line shows the newest
     * sample's averageUsage, and the average is the mean. Example: averages 30, 10 and 20 in
     * arrival order sort to 10, 20, 30, giving a maximum of 30, a minimum line of 20 and an
     * average of 20.
     */
    private fun setCpuAvgData() {
        sortedCpuUsageList?.clear()
        txtBytes?.visibility = View.GONE
        sortedCpuUsageList?.addAll(sortCpuUsageData())
        val cpuHigh: String = cpuUsageList?.let { it[it.size - 1] }?.averageUsage.toString()
        val cpuMax: String
        cpuMax = if (sortedCpuUsageList!!.size > 0) sortedCpuUsageList!![sortedCpuUsageList!!.size - 1]?.averageUsage.toString() else
            sortedCpuUsageList!![0]?.averageUsage.toString()
        getCpuAverage(sortedCpuUsageList)
        Log.d("Maximum", GlobalUtils.currencyFormat(cpuMax) + " % " + GlobalUtils.currencyFormat(cpuHigh) + " % " + GlobalUtils.currencyFormat(average.toString()) + " %")
        txtMaximum?.text = GlobalUtils.currencyFormat(cpuMax) + " %"
        txtMinimum?.text = GlobalUtils.currencyFormat(cpuHigh) + " %"
        txtAverage?.text = GlobalUtils.currencyFormat(average.toString()) + " %"
    }

    /**
     * Follows the same pattern for RAM percentages: the maximum comes from the sorted copy, the
     * minimum line from the newest value in ramList, and the average from getRamAverage.
     */
    private fun setRamAvgData() {

        sortedRamList?.clear()
        txtBytes?.visibility = View.GONE
        sortedRamList?.addAll(sortRamData())
        val txtMinimumData = ramList?.get((ramList?.size ?: 0) - 1).toString()

        val txtMaximumData = if (sortedRamList!!.size > 0) sortedRamList?.get(sortedRamList!!.size - 1).toString()
        else sortedRamList?.get(0).toString()

        getRamAverage(sortedRamList)
        txtMaximum?.text = GlobalUtils.currencyFormat(txtMaximumData) + " %"
        txtMinimum?.text = GlobalUtils.currencyFormat(txtMinimumData) + " %"
        txtAverage?.text = GlobalUtils.currencyFormat(average.toString()) + " %"

    }

    /**
     * Returns three lines, in this order: the mean of sortedOneList, then sortedFiveList, then
     * sortedFifteenList. Example: 1, 2 and 3 in sortedOneList give a first line of 2. An empty
     * list divides 0f by 0, which gives NaN.
     */
    private fun getAverageLoadAvg(): String {
        var one = 0f
        var fifteen = 0f
        var five = 0f
        sortedOneList!!.forEach {
            one += it
        }
        sortedFifteenList!!.forEach {
            fifteen += it
        }
        sortedFiveList!!.forEach {
            five += it
        }
        val oneData = one / sortedOneList?.size!!
        val fifteenData = fifteen / sortedFifteenList?.size!!
        val fiveData = five / sortedFiveList?.size!!

        return GlobalUtils.currencyFormat(oneData.toString()) + "\n" + GlobalUtils.currencyFormat(fiveData.toString()) + "\n" +
                GlobalUtils.currencyFormat(fifteenData.toString())


    }

    /**
     * Legend for one interface, with received then sent on each line. Before each line,
     * checkHighestValue picks one unit from the larger of the pair, so both numbers share it.
     * Example: received 2048 and sent 100 pick KBPS and are shown as 2048/1024 and 100/1024.
     * Nothing changes when the interface has no rate points.
     */
    private fun setNetworkAvgData(name: String) {

        txtBytes?.visibility = View.VISIBLE
        lytIndex?.setPadding(0, 0, 0, 0)
        val networkDataList = ArrayList<NetworkData>()
        val networkSentDataList = ArrayList<NetworkData>()
        val networkRecvDataList = ArrayList<NetworkData>()

        sortNetworkData(name)?.let { networkDataList.addAll(it) }
        if (networkDataList.size > 0) {
            // The minimum line uses the last rate point, which is the newest.
            val minimumBytesSent = networkDataList[networkDataList.size - 1].bytesSent!!
            val minimumBytesRecv = networkDataList[networkDataList.size - 1].bytesRecv!!
            checkHighestValue(minimumBytesRecv, minimumBytesSent)
            txtMinimum?.text = GlobalUtils.currencyFormat((minimumBytesRecv.toFloat() / divideValue).toString()) + " " + networkType + "\n" + GlobalUtils.currencyFormat((minimumBytesSent.toFloat() / divideValue).toString()) + " " + networkType


            // Makes separate ascending copies per direction, so each maximum is the largest value
            // of its own direction.
            networkSentDataList.addAll(sortByteSentData(networkDataList))
            networkRecvDataList.addAll(sortByteRecieveData(networkDataList))

            val maximumBytesSent = networkSentDataList[networkSentDataList.size - 1].bytesSent!!
            val maximumBytesRecv = networkRecvDataList[networkRecvDataList.size - 1].bytesRecv!!
            checkHighestValue(maximumBytesRecv, maximumBytesSent)
            txtMaximum?.text = GlobalUtils.currencyFormat((maximumBytesRecv.toFloat() / divideValue).toString()) + " " + networkType + "\n" + GlobalUtils.currencyFormat((maximumBytesSent.toFloat() / divideValue).toString()) + " " + networkType


            getNetworkAverage(networkDataList)
            // The averages are cut to Long only to choose the unit; the float fields are then
            // divided in place.
            checkHighestValue(averageBytesRecv.toLong(), averageBytesSent.toLong())
            averageBytesRecv /= divideValue
            averageBytesSent /= divideValue
            txtAverage?.text = GlobalUtils.currencyFormat((averageBytesRecv).toString()) + " " + networkType + "\n" + GlobalUtils.currencyFormat((averageBytesSent).toString()) + " " + networkType


        }
    }

    /**
     * Disk IO legend in the same pattern, with the write value first and read second on each line.
     * The minimum and maximum lines use checkHighestDiskIoValue on floats, and the average line
     * uses checkHighestValue on Long-truncated means. The labels reuse networkType.
     */
    private fun setDiskIo() {
        val diskIoData = ArrayList<DiskIo>()
        txtBytes?.visibility = View.GONE
        lytIndex?.setPadding(0, 40, 0, 0)
        val writeSortedData = ArrayList<DiskIo>()
        val readSortedData = ArrayList<DiskIo>()

        sortDiskIoData()?.let { diskIoData.addAll(it) }
        if (diskIoData.size > 0) {
            val minimumWriteBytes = diskIoData[diskIoData.size - 1].writeByte
            val minimumReadBytes = diskIoData[diskIoData.size - 1].readByte
            checkHighestDiskIoValue(minimumWriteBytes!!.toFloat(), minimumReadBytes!!.toFloat())
            txtMinimum?.text = GlobalUtils.currencyFormat((minimumWriteBytes.toFloat() / divideValue).toString()) + " " + networkType + "\n" + GlobalUtils.currencyFormat((minimumReadBytes.toFloat() / divideValue).toString()) + " " + networkType


            writeSortedData.addAll(sortWriteByteData(diskIoData))
            readSortedData.addAll(sortReadByteData(diskIoData))

            val maximumWriteBytes = writeSortedData[writeSortedData.size - 1].writeByte
            val maximumReadBytes = readSortedData[readSortedData.size - 1].readByte
            checkHighestDiskIoValue(maximumWriteBytes!!.toFloat(), maximumReadBytes!!.toFloat())
            txtMaximum?.text = GlobalUtils.currencyFormat((maximumWriteBytes.toFloat() / divideValue).toString()) + " " + networkType + "\n" + GlobalUtils.currencyFormat((maximumReadBytes.toFloat() / divideValue).toString()) + " " + networkType


            getDiskIoAverage(diskIoData)
            checkHighestValue(averageWriteBytes.toLong(), averageReadBytes.toLong())
            averageWriteBytes /= divideValue
            averageReadBytes /= divideValue
            txtAverage?.text = GlobalUtils.currencyFormat((averageWriteBytes).toString()) + " " + networkType + "\n" + GlobalUtils.currencyFormat((averageReadBytes).toString()) + " " + networkType


        }
    }

    /**
     * Sorts ascending by the parsed value; a string that is not a number makes toFloat throw
     * NumberFormatException.
     */
    private fun sortWriteByteData(diskIoData: List<DiskIo>): List<DiskIo> {
        var sortedData: List<DiskIo> = ArrayList()
        sortedData = diskIoData.sortedBy { it.writeByte?.toFloat() }
        return ArrayList(sortedData)
    }

    private fun sortReadByteData(diskIoData: List<DiskIo>): List<DiskIo> {
        var sortedData: List<DiskIo> = ArrayList()
        sortedData = diskIoData.sortedBy { it.readByte?.toFloat() }
        return ArrayList(sortedData)
    }
    /**
     * Ascending copies by Long counter, with null values first.
     */
    private fun sortByteRecieveData(networkDataList: List<NetworkData>): List<NetworkData> {
        var sortedData: List<NetworkData> = ArrayList()
        sortedData = networkDataList.sortedBy { it.bytesRecv }
        return ArrayList(sortedData)
    }
    private fun sortByteSentData(networkDataList: List<NetworkData>): List<NetworkData> {
        var sortedData: List<NetworkData> = ArrayList()
        sortedData = networkDataList.sortedBy { it.bytesSent }
        return ArrayList(sortedData)
    }

    /**
     * Picks the larger of the two rates, or the read value on a tie, and sets divideValue and
     * networkType. Under 1024 gives BPS with divisor 1, 1024 to 1048575 gives KBPS with 1024, and
     * anything larger gives MBPS with 1048576. Example: 500000 picks KBPS and is shown as about
     * 488.3.
     */
    private fun checkHighestDiskIoValue(writeBytes: Float, readBytes: Float) {

        // Get Highest
        val highValue = when {
            (writeBytes > readBytes) -> {
                writeBytes
            }
            (writeBytes < readBytes) -> {
                readBytes
            }
            else -> {
                readBytes
            }
        }

        // Calculate Unit
        when {
            highValue < 1024 -> {
                divideValue = 1
                networkType = "BPS"
            }
            (1024f..1048575f).contains(highValue) -> {
                divideValue = 1024
                networkType = "KBPS"
            }
            else -> {

                divideValue = (1024 * 1024)
                networkType = "MBPS"
            }
        }

        Log.d("HighestValue", "$writeBytes $readBytes")
    }

    /**
     * Long version of the same choice, with the sent value taken on a tie. Under 1024 is BPS, 1024
     * through 1048575 is KBPS, and anything above is MBPS. Example: 2000000 gives MBPS, about 1.9
     * after division.
     */
    private fun checkHighestValue(highestBytesRecv: Long, highestBytesSent: Long) {

        // Get Highest
        val highValue = if (highestBytesRecv > highestBytesSent) {
            highestBytesRecv
        } else {
            highestBytesSent
        }

        // Calculate Unit
        when {
            highValue < 1024 -> {
                divideValue = 1
                networkType = "BPS"
            }
            else -> if ((1024) > highValue || (1048575) < highValue) {
                divideValue = (1024 * 1024)
                networkType = "MBPS"
            } else {
                divideValue = 1024
                networkType = "KBPS"
            }
        }
        Log.d("HighestValue", "$highestBytesRecv $highestBytesSent")
    }

    /**
     * Stores the means in the shared fields rather than returning them. An empty list would give
     * NaN, so setNetworkAvgData calls this only after checking the list is non-empty; a null
     * counter throws at the !!.
     */
    private fun getNetworkAverage(list: List<NetworkData>) {
        averageBytesRecv = 0.0f
        averageBytesSent = 0.0f
        for (i in list) {
            averageBytesRecv += i.bytesRecv!!
            averageBytesSent += i.bytesSent!!
        }
        averageBytesRecv /= list.size
        averageBytesSent /= list.size


    }

    /**
     * Same for disk IO, parsing the string counters. setDiskIo calls it only with a non-empty
     * list.
     */
    private fun getDiskIoAverage(list: List<DiskIo>) {
        averageReadBytes = 0.0f
        averageWriteBytes = 0.0f
        for (i in list) {
            averageReadBytes += i.readByte?.toFloat()!!
            averageWriteBytes += i.writeByte?.toFloat()!!

        }
        averageReadBytes /= list.size
        averageWriteBytes /= list.size

    }

    /**
     * Runs on every reload with data. It builds a new pager adapter, new selector adapters and the
     * CPU legend, then links the tabs to the pager. The badge layouts on tabs 0, 2 and 3 must be
     * set after setupWithViewPager creates the tabs, and setTabStatus relies on them; the network
     * tab keeps its plain title.
     */
    private fun setTabData() {
        setupViewPager(viewPager)
        networkServerRecyclerView.visibility = View.VISIBLE
        initAdapter()
        setCpuLoadData()
        tabLayout.setupWithViewPager(viewPager)
        tabLayout.getTabAt(0)?.setCustomView(R.layout.badge_drawable)
        tabLayout.getTabAt(2)?.setCustomView(R.layout.badge_drawable)

        tabLayout.getTabAt(3)?.setCustomView(R.layout.badge_drawable)


        tabLayout.setTabTextColors(
            ContextCompat.getColor(
                this,
                R.color.white
            ), ContextCompat.getColor(this, R.color.white)
        )
        // Keeps one page on each side of the current page alive.
        viewPager.offscreenPageLimit = 1
    }

    /**
     * Stores the mean of averageUsage over the list in average; for example, 10, 20 and 30 give
     * 20. An empty list gives NaN.
     */
    private fun getCpuAverage(list: List<CpuUsage>?){
        average =0f
        list!!.forEach {
            average+=it.averageUsage!!
        }
        average/=list.size.toFloat()
    }
    /**
     * Stores the mean of the given percentages in average; an empty list gives NaN.
     */
    private fun getRamAverage(list: List<Float>?){
        average =0f
        list!!.forEach {
            average+=it
        }
        average/=list.size.toFloat()
    }

    /**
     * Order matters: setCpuTitle and setCpuData fill cpuTitle and cpuUsageList before setTabData
     * computes the CPU legend from them. setTabStatus must follow setTabData because it reads the
     * badge views that setTabData puts on the tabs.
     */
    private fun setGraph(currentMetrics:List<CurrentMetrics>?){
        // Moves to the remembered page before the data and adapters are rebuilt.
        viewPager.currentItem =currentPosition
        if (currentMetrics != null && currentMetrics.size>0){
            lytErrorGraph?.visibility =View.GONE
            lytProjectGraph?.visibility=View.VISIBLE
            // The last-checked time comes from the newest sample's createdAt, formatted through
            // two GlobalUtils calls.
            txtLastCheckedValue?.text=currentMetrics[currentMetrics.size-1].createdAt?.let { createdAt -> GlobalUtils.getLastCheckTime(createdAt) }?.let { lastCheckTime -> GlobalUtils.parseDateApi(lastCheckTime) }
            setCpuTitle()
            setCpuData(currentMetrics)
            setRamData(currentMetrics)
            setDiskIoData(currentMetrics)
            setNetworkData(currentMetrics)
            setTabData()
            setTabStatus(currentMetrics)
        }else{
            lytErrorGraph?.visibility =View.GONE
            lytProjectGraph?.visibility=View.GONE
        }
    }

    /**
     * Labels the three badge tabs and colours their status dots from the newest sample. CPU must
     * match "critical" or "warning" exactly after lowercasing, RAM uses substring matches, and the
     * disk dot is always hidden. The casts expect setTabData to have set the badge layouts.
     */
    private fun setTabStatus(currentMetrics:List<CurrentMetrics>?){
        val cpuTitle=tabLayout.getTabAt(0)?.customView?.findViewById<View>(R.id.txtTitle) as TextView
        cpuTitle.text ="CPU"

        val ramTitle=tabLayout.getTabAt(2)?.customView?.findViewById<View>(R.id.txtTitle) as TextView
        ramTitle.text ="RAM"

        val diskTitle=tabLayout.getTabAt(3)?.customView?.findViewById<View>(R.id.txtTitle) as TextView
        diskTitle.text ="DISK I / O"


        val cpuStatus=tabLayout.getTabAt(0)?.customView?.findViewById<View>(R.id.txtStatus) as TextView

        val ramStatus=tabLayout.getTabAt(2)?.customView?.findViewById<View>(R.id.txtStatus) as TextView

        val diskStatus=tabLayout.getTabAt(3)?.customView?.findViewById<View>(R.id.txtStatus) as TextView
        diskStatus.visibility=View.GONE

        if (currentMetrics != null && currentMetrics.size>0){
            val memorySize=currentMetrics[currentMetrics.size - 1].memoryUsage?.size

            if (currentMetrics[currentMetrics.size - 1].cpuUsage?.status?.toLowerCase()=="critical"){
                cpuStatus.visibility=View.VISIBLE
                cpuStatus.setBackgroundResource(R.drawable.critical_circle)
            }else if (currentMetrics[currentMetrics.size - 1].cpuUsage?.status?.toLowerCase()=="warning"){
                cpuStatus.visibility=View.VISIBLE
                cpuStatus.setBackgroundResource(R.drawable.warning_circle)
            }else{
                cpuStatus.visibility=View.GONE
            }


            // The latest memory entry decides the RAM badge
            if (memorySize?.let { currentMetrics[currentMetrics.size - 1].memoryUsage?.get(it - 1)?.status?.toLowerCase()?.contains("critical") }!!){
                ramStatus.visibility=View.VISIBLE
                ramStatus.setBackgroundResource(R.drawable.critical_circle)
            }else if (currentMetrics[currentMetrics.size - 1].memoryUsage?.get(memorySize!! - 1)?.status?.toLowerCase()?.contains("warning")!!){
                ramStatus.visibility=View.VISIBLE
                ramStatus.setBackgroundResource(R.drawable.warning_circle)
            }else{
                ramStatus.visibility=View.GONE
            }


        }
    }

    private fun initRecycleView(){
        // Projects use a two-column grid and the selector a horizontal row. Nested scrolling is
        // off for both, while the disk pager keeps it on.
        recyclerView.layoutManager= GridLayoutManager(this, 2)
        networkServerRecyclerView.layoutManager=  LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.isNestedScrollingEnabled=false
        networkServerRecyclerView.isNestedScrollingEnabled=false
        chartRecyclerView.isNestedScrollingEnabled =true

        // A project tap logs "project_detail" with the project id, then opens
        // ProjectDetailActivity with projectID and title.
        adapter = ProjectAdapter(projectList, object : OnClickListner {


            override fun onClicked(position: Int) {
                val map = HashMap<String, String>()
                map.run {
                    put("project_id", projectList[position]?.id.toString())
                }
                EventUtils.addEvent("project_detail", GlobalUtils.getFromPref(Constant.USER_ID,this@ServerActivity), this@ServerActivity, map)

                val data = HashMap<String, String>()
                data.run {
                    put("projectID", projectList[position]?.id.toString())
                    put("title", projectList[position]?.title.toString())
                }
                GlobalUtils.navigateActivitywithData(
                        this@ServerActivity,
                        false,
                    ProjectDetailActivity::class.java,
                        data,
                        0,
                        0
                )
            }
        })

        chartAdapter =StoragePagerAdapter(this,diskUsageList)
        // Turning to another disk page updates the status badge and the used, free and total
        // figures for that disk. A null diskUsed or diskFree leaves the figures unchanged.
        chartRecyclerView.addOnPageChangeListener(object :ViewPager.OnPageChangeListener{
            override fun onPageSelected(position: Int) {
                setStatus(diskUsageList[position]?.status)
                diskUsageList[position]?.let { usage ->
                    usage.diskUsed?.let { used ->
                        usage.diskFree?.let { free ->
                            setChartUsedData(used, free)
                        }
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

        })
        chartRecyclerView.adapter=chartAdapter
        recyclerView.adapter = adapter

        // The first request goes out last, after all adapters are attached, so they exist by the
        // time setServer runs.
        getUnixTime()
        presenter?.getServerById(serverId,onHourBackUnixTime.toInt(),nowUnixTime.toInt())

    }

    /**
     * Used and free each get their own unit from checkDiskUsage and are rounded through
     * currencyOneFormat. The total adds those two rounded numbers and takes the unit last chosen,
     * the free value's. Example: 3 GiB used and 2 GiB free show 3.0 GB, 2.0 GB and 5.0 GB.
     */
    private fun setChartUsedData(diskUsed:Float,diskFree:Float){
        checkDiskUsage(diskUsed.toLong())
        val usedValue=diskUsed/diskDivideValue
        val usedSubString=GlobalUtils.currencyOneFormat(usedValue.toString()).toFloat()
        txtUsed?.text ="$usedSubString $diskType"

        checkDiskUsage(diskFree.toLong())
        val freeValue=diskFree/diskDivideValue
        val freeSubString=GlobalUtils.currencyOneFormat(freeValue.toString()).toFloat()
        txtFree?.text ="$freeSubString $diskType"

        val totalValue=freeSubString+usedSubString
        txtTotal?.text ="${GlobalUtils.currencyOneFormat(totalValue.toString())} $diskType"

    }

    // Uses MB for byte values within the megabyte range up to 1 GB, GB otherwise
    private fun checkDiskUsage(highestValue:Long){
        // Example: 524288000 bytes lies in the middle range and is shown as 500 MB, while
        // 5368709120 bytes is above it and is shown as 5 GB.
        if (1048575>highestValue || 1073741824<highestValue){
            diskDivideValue =1073741824
            diskType="GB"
        }else{
            diskDivideValue =1048576
            diskType="MB"
        }
    }

    /**
     * Fills the header from the server, then the project grid, the status counts and the disk
     * pager. With no current metrics, the empty view replaces the content.
     */
    private fun setServerData(srv: Server) {
        toolbar?.title = srv.title
        server = srv
        hideEmptyView()

        setTitle(srv.ip)
        lytMain?.visibility = View.VISIBLE
        lytServerDetail?.visibility = View.VISIBLE
        lytProgress?.visibility = View.GONE
        txtIp?.text = ": " + srv.ip

        title = srv.title
        // The core count is rounded to the nearest whole number, so 3.6 shows as 4 Core.
        txtProcessor?.text = ": " + srv.processor?.roundToInt() + " Core"

        // Sizes arrive in bytes and are shown in GB
        if (srv.memory?.virtualMemory.isNullOrEmpty()) {
            txtMemory?.text = ": 0 GB"
        } else {
            // Example: 8589934592 bytes divided by 1024 three times gives 8 GB.
            val bytes: Float? = srv.memory?.virtualMemory?.toFloat()
            val kb = bytes?.div(1024f)
            val mb = kb?.div(1024f)
            val memory = mb?.div(1024f)
            txtMemory?.text = ":  ${if (memory != null) GlobalUtils.roundOff(memory) else null} GB"
        }

        txtDcName?.text = if (srv.dcName.isNullOrEmpty()) ": " else ": "+srv.dcName
        txtDcLocation?.text = if (srv.dcLocation.isNullOrEmpty()) ": " else ": "+srv.dcLocation

        when {
            // storage!! throws when storage is null. An empty string shows 0 GB, and a value that
            // does not parse is caught and also shows 0 GB. Example: 536870912000 bytes gives 500
            // GB.
            srv.storage!!.isEmpty() -> {
                txtStorage?.text = ": 0 GB"
            }
            else -> {
                try{
                    val bytes = srv.storage?.toFloat()
                    val kb = bytes?.div(1024)
                    val mb = kb?.div(1024)
                    val storageGb = mb?.div(1024)
                    txtStorage?.text = ":  ${GlobalUtils.currencyFormat(storageGb.toString())} GB"
                }catch (ex:Exception){
                    txtStorage?.text = ": 0 GB"
                }
            }
        }

        var color: Int? = 0
        when {
            // The order of these checks matters. This one is a substring match on the lowercased
            // alert type, so any value containing "ok" counts as OK before the exact "warning" and
            // "down" checks run. A null alertType goes on to them.
            srv.alertType?.toLowerCase()?.contains("ok") == true -> {
                // Each branch picks one colour and applies it to both the status value and its
                // title.
                resources?.let {
                    color = it.getColor(R.color.statusOkColor)
                    txtHostStatus?.text = ": ${getString(R.string.text_ok)}"
                    txtHostStatus?.setTextColor(color!!)
                    txtHostStatusTitle?.setTextColor(color!!)
                }
            }
            srv.alertType?.toLowerCase() == "warning" -> {
                resources?.let {
                    color = it.getColor(R.color.statusWarningColor)
                    txtHostStatus?.text = ": ${getString(R.string.text_warning)}"
                    txtHostStatus?.setTextColor(color!!)
                    txtHostStatusTitle?.setTextColor(color!!)
                }

            }
            srv.alertType?.toLowerCase() == "down" -> {
                resources?.let {
                    color = it.getColor(R.color.issueColor)
                    txtHostStatus?.text = ": ${getString(R.string.text_Down)}"
                    txtHostStatus?.setTextColor(color!!)
                    txtHostStatusTitle?.setTextColor(color!!)
                }

            }
            else -> {
                resources?.let {
                    color = it.getColor(R.color.issueColor)
                    txtHostStatus?.text = ": ${getString(R.string.text_critical)}"
                    txtHostStatus?.setTextColor(color!!)
                    txtHostStatusTitle?.setTextColor(color!!)
                }
            }
        }

        // Only a non-empty project list replaces the contents, in place so ProjectAdapter keeps
        // the same list; notifyDataSetChanged runs either way.
        if (srv.projectList != null && srv.projectList!!.size > 0) {
            recyclerView.visibility = View.VISIBLE

            if (projectList == null) projectList = srv.projectList?.toMutableList() ?: ArrayList()
            else {
                projectList!!.clear()
                srv.projectList?.let {
                    projectList!!.addAll(it)
                }
            }
        }
        adapter.notifyDataSetChanged()
        if (srv.currentMetrics != null) {
            // DataResult is reset and refilled with the current metrics before the counts and disk
            // pager are built.
            DataResult.instance.resetData()
            DataResult.instance.setData(srv.currentMetrics!!)
            setStatusCount(srv)
            setChartData(srv)
        } else {
           showEmptyView()
        }
    }

    /**
     * Counts checks by severity: each virtual_memory entry, the CPU once, and every service,
     * domain and disk. "critical" is a substring match, and for services and domains "down" also
     * counts as critical; "warning" must match exactly, and anything else is OK. Example: memory
     * ok, CPU warning, services ok and down, no domains and one critical disk give 2 critical, 1
     * warning and 2 OK.
     */
    private fun setStatusCount(server: Server) {
        var criticalCount = 0
        var warningCount = 0
        var okCount = 0

        if (server.currentMetrics != null) {
            // memoryUsage, services, domainList and diskUsage must all be non-null, as must each
            // status, or the !! checks throw.
            for (memory: MemoryUsage in server.currentMetrics?.memoryUsage!!) {
                if (memory.name == "virtual_memory") {
                    when {
                        memory.status?.toLowerCase()?.contains("critical")!! -> criticalCount++
                        memory.status?.toLowerCase() == "warning" -> warningCount++
                        else -> okCount++
                    }
                }
            }

            when {
                server.currentMetrics?.cpuUsage?.status?.toLowerCase()?.contains("critical")!! -> criticalCount++
                server.currentMetrics?.cpuUsage?.status?.toLowerCase() == "warning" -> warningCount++
                else -> okCount++
            }

            for (service: Services in server.currentMetrics?.services!!) {
                when {
                    service.status?.toLowerCase()?.contains("critical")!! || service.status?.toLowerCase()?.contains("down")!! -> criticalCount++
                    service.status?.toLowerCase() == "warning" -> warningCount++
                    else -> okCount++
                }
            }

            for (domain: Domain in server.domainList!!) {
                when {
                    domain.status?.toLowerCase()?.contains("critical")!! || domain.status?.toLowerCase()?.contains("down")!! -> criticalCount++
                    domain.status?.toLowerCase() == "warning" -> warningCount++
                    else -> okCount++
                }
            }

            for (diskUsage: DiskUsage in server.currentMetrics?.diskUsage!!) {
                when {
                    diskUsage.status?.toLowerCase()?.contains("critical")!! -> criticalCount++
                    diskUsage.status?.toLowerCase() == "warning" -> warningCount++
                    else -> okCount++
                }
            }
        }
        // setOnClickListener in eventHandling already made these layouts clickable. Setting the
        // flag here, after data arrives, makes a layout with a zero count unclickable.
        lytCritical?.isClickable = criticalCount != 0
        lytWarning?.isClickable = warningCount != 0

        txtServerNumber?.text = okCount.toString()
        txtWarningNumber?.text = warningCount.toString()
        txtCriticalNumber?.text = criticalCount.toString()

    }

    /**
     * The disk list is replaced in place because chartAdapter holds it. The first disk's used,
     * free and status are shown straight away, since the page listener only fires when the page
     * changes.
     */
    private fun setChartData(server: Server) {
        if (server.currentMetrics?.diskUsage != null && server.currentMetrics?.diskUsage?.size!! > 0) {
            txtStore?.visibility = View.VISIBLE
            chartRecyclerView.visibility = View.VISIBLE
            if (diskUsageList == null) {
                diskUsageList = server.currentMetrics?.diskUsage!!.toMutableList()
            } else {
                diskUsageList?.clear()
                if (server?.currentMetrics != null && server.currentMetrics?.diskUsage != null) {
                    server.currentMetrics?.diskUsage?.let { diskUsageList?.addAll(it) }
                }
            }
            if (diskUsageList != null) {
                diskUsageList?.get(0)?.diskUsed?.let { diskUsed ->
                    diskUsageList?.get(0)?.diskFree?.let { diskFree ->
                        setChartUsedData(
                                diskUsed,
                                diskFree
                        )
                    }
                }
            }
            // The dot indicator appears only when there is more than one disk to page through.
            if (diskUsageList?.size!! > 1) {
                indicator?.visibility = View.VISIBLE
            } else {
                indicator?.visibility = View.GONE
            }
            setStatus(diskUsageList?.get(0)?.status)
            chartAdapter.notifyDataSetChanged()
            indicator?.setViewPager(chartRecyclerView)
        } else {
            txtStore?.visibility = View.GONE
            chartRecyclerView.visibility = View.GONE
            indicator?.visibility = View.GONE
        }
    }

    /**
     * The first check is a substring match, so any status containing "ok" counts as OK. "warning"
     * and "down" must match exactly, and anything else shows critical. status must be non-null,
     * since the !! on the first check throws otherwise.
     */
    private fun setStatus(status: String?) {
        if (status?.toLowerCase()?.contains("ok")!!) {
            txtStatus?.text = getString(R.string.text_ok)
            setBackground(R.drawable.ok_circle)
        } else if (status?.toLowerCase() == "warning") {
            txtStatus?.text = getString(R.string.text_warning)
            setBackground(R.drawable.warning_circle)
        } else if (status?.toLowerCase() == "down") {
            setBackground(R.drawable.critical_circle)
            txtStatus?.text = getString(R.string.text_Down)
        } else {
            setBackground(R.drawable.critical_circle)
            txtStatus?.text = getString(R.string.text_critical)
        }
    }

    /**
     * Below API 16 the older setBackgroundDrawable is used.
     */
    private fun setBackground(drawable: Int) {
        val sdk = Build.VERSION.SDK_INT
        if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
            txtStatus?.setBackgroundDrawable(ContextCompat.getDrawable(this, drawable))
        } else
            txtStatus?.background = ContextCompat.getDrawable(this, drawable)
    }

    /**
     * Makes the toolbar the action bar with an up arrow and a visible title. The up arrow arrives
     * as android.R.id.home in onOptionsItemSelected.
     */
    private fun initToolbar() {
        toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        if (supportActionBar != null) {
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            supportActionBar?.setDisplayShowTitleEnabled(true)
        }
    }

}
