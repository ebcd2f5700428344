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

/**
 * Server detail screen: shows one server's data and metric graphs, refreshes on swipe, and
 * restarts a countdown each time data arrives.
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

    private var countdownTimer: CountDownTimer?=null
    private var server:Server?=null

    private var lytGraph:RelativeLayout?=null
    private var lytErrorGraph:RelativeLayout?=null
    private var lytProjectGraph:LinearLayout?=null
    private var currentPosition=0

    private var txtMemory:TextView?=null
    private var txtTotal:TextView?=null
    private var txtUsed:TextView?=null
    private var txtFree:TextView?=null

    private var txtAverage:TextView?=null
    private var txtMinimum:TextView?=null
    private var txtMaximum:TextView?=null

    private var indicator:CircleIndicator?=null
    private var chartAdapter: StoragePagerAdapter?=null

    private var recyclerView:RecyclerView?=null

    private var appBarLayout: AppBarLayout?=null
    private var collapsingToolbar: CollapsingToolbarLayout?=null
    private var swipeRefreshLayout: SwipeRefreshLayout?=null

    /**
     * Refresh interval in milliseconds: 300000 ms is 5 minutes, passed to startTimer each time
     * setServer runs.
     */
    var timeInMiliSeconds:Long=300000

    private var lytNoProject: RelativeLayout?=null
    private var lytServices: RelativeLayout?=null

    private var tabLayout: TabLayout?=null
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

    private var viewPagerAdapter:ServerViewPagerAdapter?=null

    private lateinit var viewPager: ViewPager
    private var txtHostStatus: TextView?=null
    private var txtHostStatusTitle: TextView?=null
    private var txtLastCheckedValue: TextView?=null

    private lateinit var networkServerRecyclerView: androidx.recyclerview.widget.RecyclerView
    private lateinit var networkServerAdapter:NetworkAdapter

    private lateinit var chartRecyclerView: ViewPager
    private lateinit var cpuAdapter:CpuAdapter
    private var divideValue=0
    private var diskDivideValue=0



    private var txtProcessor: TextView?=null
    private var txtReceive: TextView?=null
    private var txtSent: TextView?=null
    private var txtBytes: TextView?=null
    private var txtReceiveColor: TextView?=null
    private var txtSentColor: TextView?=null

    private var txtFifteen: TextView?=null
    private var txtFifteenColor: TextView?=null

    private var projectList:MutableList<Project> =ArrayList()
    private var diskUsageList:MutableList<DiskUsage> =ArrayList()
    private var cpuTitleList:MutableList<CPUUsage> =ArrayList()
    private var networkList:MutableList<com.ralbelor.systemhealthmonitor.feature.project.graph.Network> =ArrayList()
    private var cpuUsageList:MutableList<CpuUsage> =ArrayList()
    private var diskIoList:MutableList<DiskIo> =ArrayList()
    private var ramList:MutableList<Float> =ArrayList()

    private var adapter: ProjectAdapter?=null
    private var sortedCpuUsageList:MutableList<CpuUsage> =ArrayList()
    private var sortedRamList:MutableList<Float> =ArrayList()
    private var sortedFiveList:MutableList<Float> =ArrayList()
    private var sortedTenList:MutableList<Float> =ArrayList()
    private var sortedFifteenList:MutableList<Float> =ArrayList()
    private var average=0f
    private var averageBytesSent=0f
    private var averageBytesRecv=0f
    private var averageWriteBytes=0f
    private var averageReadBytes=0f
    private var onHourBackUnixTime:Long=0
    private var nowUnixTime:Long=0

    private var networkType=""
    private var appBarExpanded:Boolean=true
    private var diskType=""
    private var cpuTitle=""
    private var positionNetwork=0


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Fabric.with(this, Crashlytics())
        setContentView(R.layout.activity_server_detail)

        // Null when the launching intent carries no "serverId" extra.
        serverId = intent?.getStringExtra("serverId")

        // bytes per GiB
        divideValue=(1024*1024*1024)
        initToolbar()
        findViews()
        eventHandling()
        initAdapter()
        initRecycleView()
        // The title is only replaced when a "title" extra is present; otherwise the activity keeps
        // its default title.
        if (intent?.getStringExtra("title") !=null){
            title=intent?.getStringExtra("title")?:null
        }
    }

    // Two CPU view options, "Percent" selected by default
    private fun setCpuTitle() {
        // Cleared first so repeated calls leave exactly two entries instead of appending
        // duplicates.
        cpuTitleList.clear()
        val usage = CPUUsage()
        val usage1 = CPUUsage()
        usage.name = "Percent"
        usage.isSelected = true
        // cpuTitle matches the name of the entry marked selected, so both start on "Percent".
        cpuTitle = "Percent"
        usage1.name = "Load Average"
        usage1.isSelected = false
        cpuTitleList.add(usage)
        cpuTitleList.add(usage1)
    }

    /**
     * Error state: content, progress and no-project layouts hidden, error graph shown, swipe
     * spinner stopped.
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
     * Leaves lytErrorGraph untouched, so an error graph shown by showEmptyView stays until
     * setServer hides it.
     */
    override fun hideEmptyView() {
        super.hideEmptyView()
        swipeRefreshLayout?.isRefreshing = false
        lytMain?.visibility=View.VISIBLE
        lytServerDetail?.visibility=View.VISIBLE
        lytProgress?.visibility=View.GONE
        lytNoProject?.visibility=View.GONE
    }


    /**
     * Despite the method name, this opens LoginActivity through GlobalUtils.navigateActivity with
     * the flag set to true.
     */
    override fun navigateToDashboard() {
        GlobalUtils.navigateActivity(this, true, LoginActivity::class.java)
    }



    override fun showLoading() {
        super.showLoading()
        // The swipe spinner is stopped so only the full-screen progress layout shows while
        // loading.
        swipeRefreshLayout?.isRefreshing = false
        lytMain?.visibility=View.GONE
        lytServerDetail?.visibility=View.GONE
        lytProgress?.visibility=View.VISIBLE
    }


    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.server_menu, menu)
        // The menu is inflated before delegating, and the superclass result decides whether it is
        // shown.
        return super.onCreateOptionsMenu(menu)
    }

    override fun createPresenter(): ServerPresenter {
        return ServerPresenter(this)
    }

    override fun setServer(server: Server?, currentMetrics: List<CurrentMetrics>) {
        // Started before any branch, so the timer is armed whether the server is null, has no
        // metrics, or has metrics.
        startTimer(timeInMiliSeconds)
        if (server !=null){
            setServerData(server)
            // An empty metrics list still shows the server details but swaps the graph area for
            // the no-project layout.
            if (currentMetrics.size>0) {
                lytErrorGraph?.visibility=View.GONE
                lytNoProject?.visibility=View.GONE
                lytProjectGraph?.visibility=View.VISIBLE
                chartRecyclerView.visibility=View.VISIBLE
                // The server field is only replaced when metrics are present; with an empty
                // metrics list it keeps whatever it held before.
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
            // A null server falls back to the empty view, which hides the main and detail layouts
            // and shows the error graph.
            showEmptyView()
        }

    }



}
