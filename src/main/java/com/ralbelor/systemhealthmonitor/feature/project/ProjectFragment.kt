/*
 * Drives a dashboard screen that lists projects and servers, shows alert counts, and charts the
 * last hour of CPU, network, RAM and disk I/O metrics for one server, requesting those metrics
 * again each time a countdown (300000 ms by default) finishes. Loading starts in onResume or
 * onRefresh with presenter.getProjectList. The View callbacks setAdapter, setServerAdapter and
 * setNotification fill the lists and counters, and totalCount calls callProjectApi on the first
 * pass, which asks the presenter for the pinned server, or else the first listed one, over the
 * past hour. setServer then turns the returned metrics into the fragment's lists, pushes them into
 * the CpuUsageResult, MemoryResult, DiskIoResult and NetworkResult singletons, rebuilds the
 * four-page ViewPager and starts the countdown. The legend and the minimum, maximum and average
 * labels under the pager are shared by every page; the per-page setters rewrite them, using the
 * shared divideValue and networkType fields for the unit.
 */
package com.ralbelor.systemhealthmonitor.feature.project

import android.os.CountDownTimer
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import com.ralbelor.systemhealthmonitor.feature.project.cpu.CPUUsage
import com.ralbelor.systemhealthmonitor.feature.project.cpu.CpuAdapter
import com.ralbelor.systemhealthmonitor.feature.project.graph.Network
import com.ralbelor.systemhealthmonitor.feature.project.network.NetworkAdapter
import com.ralbelor.systemhealthmonitor.feature.project.server.CpuUsage
import com.ralbelor.systemhealthmonitor.feature.project.server.DiskIo
import com.ralbelor.systemhealthmonitor.feature.project.server.Server
import com.ralbelor.systemhealthmonitor.initial.BaseFragment
import com.google.android.material.tabs.TabLayout
import com.ralbelor.systemhealthmonitor.R
import android.graphics.Color
import android.text.TextUtils
import com.ralbelor.systemhealthmonitor.feature.authentication.login.LoginActivity
import com.ralbelor.systemhealthmonitor.feature.shared.customViews.BoldTextView
import com.ralbelor.systemhealthmonitor.utils.GlobalUtils
import com.ralbelor.systemhealthmonitor.utils.PinnedServerResult
import com.ralbelor.systemhealthmonitor.feature.event.EventUtils
import com.ralbelor.systemhealthmonitor.feature.project.graph.CpuUsageFragment
import com.ralbelor.systemhealthmonitor.feature.project.graph.DiskIoFragment
import com.ralbelor.systemhealthmonitor.feature.project.graph.MemoryFragment
import com.ralbelor.systemhealthmonitor.feature.project.graph.NetworkFragment
import com.ralbelor.systemhealthmonitor.feature.project.projectList.ProjectListingActivity
import com.ralbelor.systemhealthmonitor.feature.server.ServerListActivity
import com.ralbelor.systemhealthmonitor.feature.serverDetail.ServerActivity
import com.ralbelor.systemhealthmonitor.feature.serverDetail.serverNotification.NotificationActivity
import com.ralbelor.systemhealthmonitor.utils.Constant
import com.ralbelor.systemhealthmonitor.utils.CpuUsageResult
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import com.ralbelor.systemhealthmonitor.feature.project.graph.NetworkData
import com.ralbelor.systemhealthmonitor.feature.project.server.CurrentMetrics
import com.ralbelor.systemhealthmonitor.feature.project.server.NetworkBandwidth
import com.ralbelor.systemhealthmonitor.utils.HideKeyboard
import io.reactivex.Single
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import androidx.core.content.ContextCompat
import android.annotation.SuppressLint
import com.ralbelor.systemhealthmonitor.utils.DiskIoResult
import com.ralbelor.systemhealthmonitor.utils.MemoryResult
import com.ralbelor.systemhealthmonitor.utils.NetworkResult
import io.reactivex.functions.Consumer
import com.ralbelor.systemhealthmonitor.feature.project.notifictaionCountByAlert.NotificationCountByAlertType
import com.ralbelor.systemhealthmonitor.feature.projectDetail.ProjectDetailActivity
import com.ralbelor.systemhealthmonitor.feature.shared.listener.OnClickListner
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

class ProjectFragment : BaseFragment<ProjectView, ProjectPresenter>(), ProjectView,SwipeRefreshLayout.OnRefreshListener{
  /**
   * Length of the refresh countdown in milliseconds, passed to startTimer on every setServer call;
   * 300000 ms is five minutes. It is public and read each time, so a new value applies from the
   * next countdown.
   */
  var timeInMiliSeconds: Long = 300000
  private lateinit var mainView: View
  /**
   * Created by startTimer; reading it before then throws.
   */
  private lateinit var countdownTimer: CountDownTimer
  private lateinit var lytProgress: FrameLayout
  private lateinit var lytMain: RelativeLayout
  private lateinit var viewPager: ViewPager
  private lateinit var tabLayout: TabLayout
  private lateinit var recyclerView: RecyclerView
  private lateinit var adapter: ProjectAdapter
  private lateinit var lytProjectList: RelativeLayout
  private lateinit var lytProjectWholeList: LinearLayout
  private lateinit var lytProjectServerList: LinearLayout
  private lateinit var txtProjectNumber: TextView
  private lateinit var btnProjectListMore: Button
  private lateinit var lytDown: RelativeLayout
  private lateinit var lytCritical: RelativeLayout
  private lateinit var lytWarning: RelativeLayout
  private lateinit var txtCriticalNumber: TextView
  private lateinit var txtWarningNumber: TextView
  private lateinit var recyclerViewServer: RecyclerView
  private lateinit var projectServerAdapter: ProjectServerAdapter
  private lateinit var progressServer : ProgressBar
  private lateinit var lytNoProject: RelativeLayout
  private lateinit var networkAdapter: NetworkAdapter
  private var txtTitle: TextView? = null
  private var txtFifteen: TextView? = null
  private lateinit var lytProjectGraph: RelativeLayout
  private lateinit var lytGraph: LinearLayout
  private lateinit var lytSearch: LinearLayout
  private lateinit var edtSearchProject: EditText
  private lateinit var lytServerMain: RelativeLayout
  private lateinit var lytServerList: RelativeLayout
  private lateinit var lytServerDetail: LinearLayout
  private lateinit var btnServerListMore: Button
  private lateinit var txtServerName : TextView
  private var txtWarningCount: TextView? = null
  private var txtReceive: TextView? = null
  private var txtSent: TextView? = null
  private lateinit var txtLastCheckedValue : TextView
  /**
   * Unit label BPS, KBPS or MBPS, written together with divideValue by checkHighestValue and
   * checkHighestDiskIoValue. The network and disk setters read both right after each check, so
   * every division must follow its own check for the printed unit to match the number.
   */
  private var networkType  = ""
  /***
   * views
   */
  private lateinit var lytWhole: LinearLayout
  private var txtReceiveColor: TextView? = null
  private var txtSentColor: TextView? = null
  private var txtFifteenColor: TextView? = null
  private lateinit var cpuAdapter: CpuAdapter
  private lateinit var networkRecyclerView: RecyclerView
  /**
   * Start of the metrics window in Unix seconds, set by getUnixTime to one hour before nowUnixTime
   * and passed to presenter.getServerById as an Int.
   */
  private var onHourBackUnixTime: Long = 0L
  private var nowUnixTime: Long = 0L
  private var diskDivideValue: Int = 0
  /**
   * Divisor that matches networkType: 1, 1024 or 1048576. Each checkHighest call overwrites it, so
   * the value seen by a setter is whatever the most recent check chose.
   */
  private var divideValue: Int = 0
  /**
   * Scratch lists rebuilt by the Avg setters: cleared, then refilled in ascending order, so the
   * last element is always the largest value.
   */
  private var sortedCpuUsageList: MutableList<CpuUsage> = ArrayList()
  private var sortedRamList: MutableList<Float> = ArrayList()
  private var sortedOneList: MutableList<Float> = ArrayList()
  private var sortedFiveList: MutableList<Float> = ArrayList()
  private var sortedFifteenList: MutableList<Float> = ArrayList()
  /**
   * The lists start empty rather than lateinit, so reading them before data arrives gives an empty
   * list instead of an exception. These lists are declared nullable but start as empty lists, so
   * the `?.` calls act on real lists.
   */
  private var projectList: MutableList<Project>? = ArrayList()
  /**
   * Non-null and shared by reference with networkAdapter, which initAdapter builds over it;
   * setNetworkData therefore replaces its contents in place rather than assigning a new list.
   */
  private var networkList: MutableList<Network> = ArrayList()
  private var serverList: MutableList<Server>? = ArrayList()
  private var cpuUsageList: MutableList<CpuUsage>? = ArrayList()
  private var diskIoList: MutableList<DiskIo>? = ArrayList()
  private var ramList: MutableList<Float>? = ArrayList()
  /**
   * Index of the interface chip last tapped in networkRecyclerView. Page 1 of the pager reads it
   * to show that interface's figures again, and the getOrNull there returns null when the index is
   * past the end of a shorter networkList.
   */
  private var positionNetwork : Int = 0
  /**
   * Pager page last selected, written by onPageSelected and assigned back to viewPager.currentItem
   * in setServer.
   */
  private var currentPosition : Int = 0
  /**
   * True until the first server request of a load is made. callProjectApi fetches only while it is
   * true and then clears it, onResume uses it to choose between a full reload and a metrics-only
   * reload, and onRefresh sets it back to true.
   */
  private var isFirstCall : Boolean = true
  private lateinit var txtNoServerName : TextView
  private lateinit var lytDownStatus : RelativeLayout
  private lateinit var lytIndex : LinearLayout
  /**
   * Null until a server has been set.
   */
  private var server: Server? = null
  private lateinit var txtServerList: TextView
  private lateinit var txtServerNumber: TextView
  private var txtMinimum: TextView? = null
  private var txtAverage: TextView? = null
  private var txtMaximum: TextView? = null
  /**
   * Holds the two chips, Percent and Load Average, shown by cpuAdapter. setCpuTitle clears and
   * refills this same list object, so the adapter built over it in initAdapter keeps seeing the
   * current entries.
   */
  private var cpuTitleList: MutableList<CPUUsage> = ArrayList()
  /**
   * All averages stay 0f until they are assigned. average is shared by getCpuAverage and
   * getRamAverage, so it holds whichever ran last.
   */
  private var average: Float = 0f
  private var averageReadBytes: Float = 0f
  private var averageWriteBytes: Float = 0f
  private var averageBytesRecv: Float = 0f
  private var averageBytesSent: Float = 0f
  /**
   * Name of the selected CPU chip; setCpuLoadData compares it with Percent to choose between usage
   * percentages and the three load averages.
   */
  private var cpuTitle : String = ""
  private lateinit var viewPagerAdapter: ProjectViewPagerAdapter
  private lateinit var lytErrorGraph: RelativeLayout
  private lateinit var swipeRefreshLayout: SwipeRefreshLayout



    /**
     * Binds every lateinit view from mainView, so it must run after onCreateView inflates the
     * layout and before initAdapter, initRecycleView and eventHandling touch those views. The
     * fragment itself becomes the swipe refresh listener, which routes a pull to onRefresh.
     */
    override fun findViews() {
        super.findViews(mainView)

            recyclerView = mainView.findViewById(R.id.recyclerView)
            txtProjectNumber = mainView.findViewById(R.id.txtProjectNumber)
            txtServerList = mainView.findViewById(R.id.txtServerList)
        txtReceiveColor = mainView.findViewById(R.id.txtReceiveColor)
        lytProjectGraph = mainView.findViewById(R.id.lytProjectGraph)
        txtReceive = mainView.findViewById(R.id.txtReceive)
        lytDown= mainView.findViewById(R.id.lytDown)
            lytServerMain = mainView.findViewById(R.id.lytServerMain)
            txtTitle = mainView.findViewById(R.id.txtTitle)
            txtWarningCount = mainView.findViewById(R.id.txtWarningCount)
        txtAverage = mainView.findViewById(R.id.txtAverage)
        lytDownStatus=mainView.findViewById(R.id.lytDownStatus)
        txtMaximum = mainView.findViewById(R.id.txtMaximum)
        txtMinimum = mainView.findViewById(R.id.txtMinimum)
        lytProjectServerList=mainView.findViewById(R.id.lytProjectServerList)
        lytProjectWholeList=mainView.findViewById(R.id.lytProjectWholeList)
        txtSentColor= mainView.findViewById(R.id.txtSentColor)
        txtSent=mainView.findViewById(R.id.txtSent)
        txtFifteenColor=mainView.findViewById(R.id.txtFifteenColor)
        txtFifteen=mainView.findViewById(R.id.txtFifteen)
        tabLayout=mainView.findViewById(R.id.tabLayout)
        lytErrorGraph=mainView.findViewById(R.id.lytErrorGraph)
        lytWarning=mainView.findViewById(R.id.lytWarning)
        lytCritical= mainView.findViewById(R.id.lytCritical)
        lytNoProject= mainView.findViewById(R.id.lytNoProject)
        lytIndex=mainView.findViewById(R.id.lytIndex)
        lytSearch= mainView.findViewById(R.id.lytSearch)
        lytWhole = mainView.findViewById(R.id.lytWhole)
        edtSearchProject= mainView.findViewById(R.id.edtSearchProject)
        txtServerName= mainView.findViewById(R.id.txtServerName)
        txtNoServerName = mainView.findViewById(R.id.txtNoServerName)
        txtCriticalNumber= mainView.findViewById(R.id.txtCriticalNumber)
        txtWarningNumber= mainView.findViewById(R.id.txtWarningNumber)
        lytServerList= mainView.findViewById(R.id.lytServerList)
        lytProjectList= mainView.findViewById(R.id.lytProjectList)
        txtLastCheckedValue= mainView.findViewById(R.id.txtLastCheckedValue)
        txtServerNumber=mainView.findViewById(R.id.txtServerNumber)
        lytServerDetail= mainView.findViewById(R.id.lytServerDetail)
        btnServerListMore=mainView.findViewById(R.id.btnServerListMore)
        btnProjectListMore= mainView.findViewById(R.id.btnProjectListMore)
        networkRecyclerView=mainView.findViewById(R.id.networkRecyclerView)
        recyclerViewServer=mainView.findViewById(R.id.recyclerViewServer)
        lytProgress=mainView.findViewById(R.id.lytProgress)
        lytGraph=mainView.findViewById(R.id.lytGraph)
        viewPager= mainView.findViewById(R.id.viewPager)
        progressServer= mainView.findViewById(R.id.progressServer)
        lytMain=mainView.findViewById(R.id.lytMain)
        swipeRefreshLayout=mainView.findViewById(R.id.swipeRefreshLayout)
        swipeRefreshLayout.setOnRefreshListener(this)
    }

    /**
     * Chooses what sits under the CPU chart from cpuTitle. For Percent the legend row is hidden
     * and setCpuAvgData fills single percentages; otherwise the legend gets three colored entries
     * in the order One, Five, Fifteen, the same order as the three-line values written by
     * setCpuLoadAvgData.
     */
    private fun setCpuLoadData(){
        val txtName: BoldTextView? = view?.findViewById(R.id.txtBytes)
        txtName?.visibility = View.GONE

        if (cpuTitle == "Percent"){
            lytIndex.visibility = View.GONE
            setCpuAvgData()
        }else{
            lytIndex.visibility = View.VISIBLE
            txtFifteenColor?.visibility = View.VISIBLE
            txtFifteen?.visibility = View.VISIBLE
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
     * Resets the chips to Percent selected and Load Average unselected and sets cpuTitle to match,
     * so every rebuild of the CPU page starts on percentages.
     */
    private fun setCpuTitle(){
        cpuTitleList.clear()
        val avgUsage =  CPUUsage()
        val loadAvg =  CPUUsage()
        avgUsage.name = "Percent"
        avgUsage.isSelected = true
        cpuTitle = "Percent"
        loadAvg.name = "Load Average"
        loadAvg.isSelected = false
        cpuTitleList.add(avgUsage)
        cpuTitleList.add(loadAvg)
    }

    /**
     * On the first resume the whole screen reloads, starting from the project list, with the
     * content hidden behind progressServer. On later resumes only the server metrics are fetched
     * again, and only when PinnedServerResult.getCalledApi() returns true.
     */
    override fun onResume() {
        super.onResume()
        if (isFirstCall){
            progressServer.visibility = View.VISIBLE
            lytProjectGraph.visibility = View.GONE
            lytServerMain.visibility = View.GONE
            lytWhole.visibility = View.GONE
            presenter.getProjectList()
        }else{
            if (PinnedServerResult.getInstance().getCalledApi()){
                getUnixTime()
                isFirstCall = false
                // Prefer the pinned server, otherwise fall back to the first server in the list
                if(!TextUtils.isEmpty(PinnedServerResult.getInstance().getID()) && PinnedServerResult.getInstance().getID() != null)
                // TextUtils.isEmpty also returns true for null, so this branch runs only with a
                // non-empty pinned ID. The Long second values are converted to Int for the
                // request.
                presenter.getServerById(PinnedServerResult.getInstance().getID(),onHourBackUnixTime.toInt(),nowUnixTime.toInt())
                else
                    if(serverList?.size!= null && serverList?.size!! > 0)
                        presenter.getServerById(serverList?.get(0)?.id,onHourBackUnixTime.toInt(),nowUnixTime.toInt())
                    else{
                        // With no pinned server and no servers, the error panel replaces the
                        // chart, and the sections hidden while loading are made visible again.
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
    /**
     * Opens LoginActivity. context!! requires the fragment to be attached when this is called.
     */
    override fun navigateToDashboard() {
        GlobalUtils.navigateActivity(context!!,true, LoginActivity::class.java)
    }

    /**
     * Registers all click handlers once, from onCreateView. The three alert panels open
     * NotificationActivity filtered by status with an empty serverId. setOnClickListener marks a
     * view clickable; setNotification later turns lytCritical and lytWarning back off when their
     * count is zero.
     */
    private fun eventHandling() {
        lytWarning.setOnClickListener {
            val data: HashMap<String, String> = HashMap()
            data["serverId"] = ""
            data["status"] = "warning"
            data["title"] = context?.getString(R.string.text_notification).toString()
            GlobalUtils.navigateActivitywithData(context!!, false, NotificationActivity::class.java, data, 0, 0)
        }
        lytDownStatus.setOnClickListener {
            val data: HashMap<String, String> = HashMap()
            data["serverId"] = ""
            data["status"] = "down"
            data["title"] = context?.getString(R.string.text_notification).toString()
            GlobalUtils.navigateActivitywithData(context!!, false, NotificationActivity::class.java, data, 0, 0)
        }
        // The search row and its edit field both open ProjectListingActivity with navigate=project
        // instead of taking input here.
        lytSearch.setOnClickListener{
            val data: HashMap<String, String> = HashMap()
            data["navigate"] = "project"
            GlobalUtils.navigateActivitywithData(context!!, false, ProjectListingActivity::class.java, data, 0, 0)
        }
        edtSearchProject.setOnClickListener{
            val data: HashMap<String, String> = HashMap()
            data["navigate"] = "project"
            GlobalUtils.navigateActivitywithData(context!!, false, ProjectListingActivity::class.java, data, 0, 0)
        }
        lytCritical.setOnClickListener{
            val data: HashMap<String, String> = HashMap()
            data["serverId"] = ""
            data["status"] = "critical"
            data["title"] = context?.getString(R.string.text_notification).toString()
            GlobalUtils.navigateActivitywithData(context!!, false, NotificationActivity::class.java, data, 0, 0)
        }

        // All four pages share one legend row, one chip row and one set of minimum, maximum and
        // average labels below the pager, so each page change relabels them for that metric and
        // swaps or hides the chip row.
        viewPager.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Pages: 0 = CPU, 1 = network, 2 = RAM, 3 = disk I/O
            override fun onPageSelected(position: Int) {
                currentPosition = position
                when (position) {
                    0 -> {
                        setCpuTitle()
                        initAdapter()
                        setCpuLoadData()
                        networkRecyclerView.visibility = View.VISIBLE

                        // Reloads CpuUsageResult with the current samples and the selected chip's
                        // name before the chart refreshes. setCpuTitle has just selected Percent,
                        // so the loop stops at the first entry.
                        CpuUsageResult.getInstance().resetData()
                        cpuUsageList?.let { CpuUsageResult.getInstance().setData(it) }
                        for (i in 0 until cpuTitleList!!.size) {
                            if (cpuTitleList!![i].isSelected) {
                                CpuUsageResult.getInstance().setID(cpuTitleList!![i].name)
                                break
                            }
                        }
                        // The cast to CpuUsageFragment relies on page 0 being the CPU page, as
                        // added in setupViewPager.
                        val adapter = viewPager.adapter as ProjectViewPagerAdapter
                        val cpuUsageFragment = adapter.getItem(viewPager.currentItem) as CpuUsageFragment
                        cpuUsageFragment.refreshData()
                    }
                    1 -> {
                        txtReceiveColor?.setBackgroundColor(Color.parseColor("#9EC76C"))
                        txtReceive?.setText("Received")
                        txtSentColor?.setBackgroundColor(Color.parseColor("#4EB8FF"))
                        txtSent?.setText("Sent")
                        lytIndex?.visibility = View.VISIBLE
                        txtFifteen?.visibility = View.GONE
                        txtFifteenColor?.visibility = View.GONE

                        networkRecyclerView.visibility = View.VISIBLE
                        // On this page the shared chip row shows interface chips instead of the
                        // CPU chips that initAdapter installs.
                        networkRecyclerView.adapter = networkAdapter

                        // getOrNull yields null when positionNetwork is past the end, in which
                        // case the labels are left unchanged.
                        networkList?.getOrNull(positionNetwork)?.name?.let { setNetworkAvgData(it) }
                    }
                    2 -> {
                        lytIndex?.visibility = View.GONE
                        setRamAvgData()
                        networkRecyclerView.visibility = View.GONE
                    }
                    3 -> {
                        // setDiskIo fills the labels and sets the lytIndex padding; the legend is
                        // relabelled for read and write after it.
                        setDiskIo()
                        txtReceiveColor?.setBackgroundColor(Color.parseColor("#F15D5D"))
                        txtReceive?.setText("Read Bytes")
                        txtSentColor?.setBackgroundColor(Color.parseColor("#F2AE60"))
                        txtSent?.setText("Write Bytes")
                        txtFifteen?.visibility = View.GONE
                        txtFifteenColor?.visibility = View.GONE
                        lytIndex?.visibility = View.VISIBLE
                        networkRecyclerView.visibility = View.GONE
                    }
                }
            }

        })

        btnServerListMore.setOnClickListener {
            GlobalUtils.navigateActivity(context!!, false, ServerListActivity::class.java)
        }

        // Does nothing until setServer has stored a server. The tap is logged with the server id
        // before ServerActivity opens.
        lytServerDetail.setOnClickListener{
            server?.let {server->
                val extras: HashMap<String, String> = HashMap()
                extras["server_id"] = server.id.toString()
                EventUtils.addEvent("pinned_server_tap", GlobalUtils.getFromPref(Constant.USER_ID, context), context, extras)

                val data: HashMap<String, String> = HashMap()
                data["serverId"] = server.id.toString()
                data["title"] = server.title.toString()
                GlobalUtils.navigateActivitywithData(context!!, false, ServerActivity::class.java, data, 0, 0)
            }
        }

        lytServerList.setOnClickListener {
            GlobalUtils.navigateActivity(context!!, false, ServerListActivity::class.java)
        }

        btnProjectListMore.setOnClickListener {
            GlobalUtils.navigateActivity(context!!, false, ProjectListingActivity::class.java)
        }

        lytProjectList.setOnClickListener {
            GlobalUtils.navigateActivity(context!!, false, ProjectListingActivity::class.java)
        }

    }

    /**
     * Creates a new pager adapter with four new fragments on every call. The order of addFragment
     * fixes the page indexes that onPageSelected, setTabStatus and setTabData rely on: 0 CPU, 1
     * network, 2 RAM, 3 disk I/O.
     */
    private fun setupViewPager(viewPager: ViewPager) {
        viewPagerAdapter = ProjectViewPagerAdapter(childFragmentManager)
        viewPagerAdapter.addFragment(CpuUsageFragment(), "CPU")
        viewPagerAdapter.addFragment(NetworkFragment(), "NETWORK")
        viewPagerAdapter.addFragment(MemoryFragment(), "RAM")
        viewPagerAdapter.addFragment(DiskIoFragment(), "DISK I / O")
        viewPager.adapter = viewPagerAdapter
    }

    /**
     * Also stops the swipe spinner, so a pull-to-refresh that ends with no projects does not leave
     * it spinning.
     */
    override fun showEmptyView() {
        super.showEmptyView()
        swipeRefreshLayout.isRefreshing = false
        lytMain.visibility = View.GONE
        lytNoProject.visibility = View.VISIBLE
    }

    override fun showLoading() {
        super.showLoading()
        swipeRefreshLayout.isRefreshing = false
        lytMain.visibility = View.GONE
        lytProgress.visibility = View.VISIBLE
    }

    /**
     * The presenter is built with the fragment's context, so the fragment must be attached when
     * this runs.
     */
    override fun createPresenter(): ProjectPresenter = ProjectPresenter(context!!)

    /**
     * Pull-to-refresh repeats the first-load path. Setting isFirstCall back to true lets
     * totalCount call callProjectApi again once the counts arrive.
     */
    override fun onRefresh() {
        isFirstCall=true
        progressServer.visibility=View.VISIBLE
        lytProjectGraph.visibility=View.GONE
        lytServerMain.visibility=View.GONE
        lytWhole.visibility=View.GONE
        presenter.getProjectList()
    }

    override fun hideLoading() {
        swipeRefreshLayout.isRefreshing = false
        lytMain.visibility=View.VISIBLE
        lytProgress.visibility=View.GONE

    }

    /**
     * Both values are Unix seconds. Calendar.HOUR with -1 subtracts one hour, so when now is 7200
     * the window starts at 3600. The two readings come from separate clock calls.
     */
    private fun getUnixTime() {
        nowUnixTime = System.currentTimeMillis() / 1000L
        val dt = Date()
        val c = Calendar.getInstance()
        c.time = dt
        c.add(Calendar.HOUR, -1)
        onHourBackUnixTime = c.timeInMillis / 1000L
    }

    /**
     * Order matters: findViews binds the lateinit views that initAdapter, initRecycleView and
     * eventHandling use next. HideKeyboard is attached to the root view before any of them.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mainView = inflater.inflate(R.layout.fragment_project, container, false)

        HideKeyboard(context!!).setupUI(mainView)
        findViews()
        initAdapter()
        initRecycleView()
        eventHandling()
        return mainView

    }

    /**
     * Regroups bandwidth samples from all metrics by interface name. For each name, the entries
     * from every metric are collected in metric order, so each interface's list follows the order
     * of currentMetrics. Example: metrics A and B, each holding eth0 and lo, give two Network
     * objects, and eth0 holds [A.eth0, B.eth0]. Single.create is subscribed without a scheduler,
     * so this block runs on the calling thread.
     */
    private fun getNetworkData(currentMetrics: List<CurrentMetrics>): Single<List<Network>> {
        return Single.create { emitter ->
            val networkBandwidthList: MutableList<NetworkBandwidth> = mutableListOf()
            val networkList = ArrayList<Network>()

            // maxBy returns null for an empty metrics list. That makes uniqueNames null and leaves
            // both lists empty.
            val currentMetricsNetwork = currentMetrics.maxBy {
                it.networkBandwidth?.size ?: 0
            }
            // interface names taken from the metric with the most bandwidth entries
            val uniqueNames = currentMetricsNetwork?.networkBandwidth?.map {
                it.name
            }
            // networkBandwidthList ends up ordered name by name. The grouping pass below filters
            // it by name again, so that order does not matter there.
            uniqueNames?.forEach {
                currentMetrics.forEach { currentMetric ->
                    currentMetric.networkBandwidth?.filter { network ->
                        network.name == it
                    }?.let { networkBandwidthList.addAll(it) }
                }
            }
            // group the bandwidth entries per interface name
            uniqueNames?.forEach {
                // Each interface gets a fresh NetworkData copy of every matching raw sample, made
                // through addData.
                val network = Network()
                Log.d("Name", it)
                network.name = it.toString()
                network.networkDataList = ArrayList()
                for (networkBandwidth in networkBandwidthList) {
                    val networkData = NetworkData()
                    if (it == networkBandwidth.name) {
                        network.networkDataList?.add(addData(networkData, networkBandwidth))
                    }
                }
                networkList.add(network)
            }
            // onSuccess is called only when at least one interface was found, so a subscriber
            // never receives an empty list. With none found, the success consumer in
            // setNetworkData does not run.
            if (networkList.size > 0) {
                emitter.onSuccess(networkList)
            }
        }

    }

    /**
     * Turns one interface's cumulative byte counters into per-interval rates, and shows either the
     * graph or the error panel as a side effect. The size check counts interfaces in networkList,
     * not samples. For bytesRecv samples 1000 then 4100, the entry is (4100 - 1000) / 300 = 10,
     * because the Long division drops the remainder. n samples give n - 1 entries.
     */
    private fun sortNetworkData(name: String): MutableList<NetworkData> {
        val dataset: MutableList<NetworkData> = mutableListOf()
        if (networkList?.size!! > 1) {

            lytErrorGraph.visibility = View.GONE
            lytGraph.visibility = View.VISIBLE
            lytProjectGraph.visibility=View.VISIBLE
            for (network in networkList!!) {
                if (network.name == name) {
                    // Breaking at the second-to-last index keeps get(i + 1) in range.
                    for (i in 0 until network.networkDataList!!.size) {
                        if (i >= network.networkDataList!!.size - 1) {
                            break
                        }
                        val networkData = NetworkData()
                        // difference between consecutive samples, spread over 300 seconds
                        val bytesRecev = network.networkDataList?.get(i + 1)?.bytesRecv?.minus(
                            network.networkDataList?.get(i)?.bytesRecv!!)
                        val bytesSent = network.networkDataList?.get(i + 1)?.bytesSent?.minus(
                            network.networkDataList?.get(i)?.bytesSent!!)
                        networkData.bytesSent = bytesSent?.div(300)
                        networkData.bytesRecv = bytesRecev?.div(300)
                        dataset.add(networkData)
                    }
                }
            }
        } else {
            lytErrorGraph.visibility = View.VISIBLE
            lytGraph.visibility = View.GONE
        }
        return dataset


    }

    /**
     * Copies the raw counters into the given NetworkData and returns that same object.
     */
    private fun addData(networkData: NetworkData, networkBandwidth: NetworkBandwidth): NetworkData {
        networkData.bytesRecv = networkBandwidth.bytesRecv
        networkData.bytesSent = networkBandwidth.bytesSent
        return networkData
    }

    /**
     * Starts a new countdown before anything else, so a response that ends in the empty view still
     * schedules the next request. The order below matters. setCpuTitle resets the chip, and the
     * four data setters fill the lists and singletons. setTabData then rebuilds the pager and
     * reads cpuUsageList for the CPU labels. setTabStatus needs the tab custom views that
     * setTabData installs.
     */
    override fun setServer(server: Server?, currentMetrics: List<CurrentMetrics>) {
        startTimer(timeInMiliSeconds)
        if(projectList != null && projectList?.size!! > 0)
        {
            hideEmptyView()
            // A null server keeps the previously stored one, so lytServerDetail still opens the
            // last known server.
            if(server!=null){
                this.server=server
            }
            progressServer.visibility = View.GONE
            lytServerMain.visibility = View.VISIBLE
            lytProjectGraph.visibility=View.VISIBLE
            lytGraph.visibility=View.VISIBLE
            viewPager.currentItem=currentPosition
            // An empty metrics list shows the server name over the error panel instead of the
            // charts.
            if (currentMetrics.size > 0) {
                setCpuTitle()
                lytErrorGraph.visibility= View.GONE
                lytGraph.visibility=View.VISIBLE
                setCpuData(currentMetrics)
                setRamData(currentMetrics)
                setDiskIoData(currentMetrics)
                setNetworkData(currentMetrics)
                setTabData()

                // The newest metric's createdAt goes through getLastCheckTime and parseDateApi.
                // The result is split on | and its first two parts are trimmed and joined again.
                val lastChecked = currentMetrics[currentMetrics.size - 1].createdAt?.let { GlobalUtils.getLastCheckTime(it) }
                val parsedLastCheck = lastChecked?.let { GlobalUtils.parseDateApi(it) }
                val splitParsedLastCheck = parsedLastCheck?.split("|")
                txtLastCheckedValue.text = "${splitParsedLastCheck?.get(0)?.trim()}|${splitParsedLastCheck?.get(1)?.trim()}"
                // Uses the parameter rather than this.server, so a null server argument leaves the
                // name empty.
                txtServerName.text = server?.title
                setTabStatus(currentMetrics)

            } else {
                txtNoServerName.text=server?.title
                lytErrorGraph.visibility=View.VISIBLE
                lytProjectGraph.visibility=View.VISIBLE
                lytGraph.visibility=View.GONE
            }
        }
        else{
            showEmptyView()
        }
    }

    /**
     * Runs at most once per load: clearing isFirstCall stops later totalCount calls from repeating
     * the request until onRefresh sets it again.
     */
    private fun callProjectApi() {
        //Get the Api First Time Only
        if (isFirstCall) {
            getUnixTime()
            isFirstCall = false
            if (!TextUtils.isEmpty(PinnedServerResult.getInstance().getID()) && PinnedServerResult.getInstance().getID() != null) {
                presenter.getServerById(PinnedServerResult.getInstance().getID(), onHourBackUnixTime.toInt(), nowUnixTime.toInt())
            } else {
                if (serverList?.isNotEmpty() == true) {
                    presenter.getServerById(serverList?.get(0)?.id, onHourBackUnixTime.toInt(), nowUnixTime.toInt())
                } else {
                    lytErrorGraph.visibility = View.VISIBLE
                    // lytNoServerDetail has no field, so it is looked up here on each call; this
                    // fallback hides it in addition to showing the error panel.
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
     * Each call builds and starts a new CountDownTimer, kept in countdownTimer. Ticks arrive every
     * 1000 ms and are ignored; only onFinish acts.
     */
    private fun startTimer(numberOfSeconds: Long) {
        countdownTimer = object : CountDownTimer(numberOfSeconds, 1000) {

            override fun onTick(millisUntilFinished: Long) {

            }

            // When the countdown ends, the chart is hidden behind the progress bar and the last
            // hour is requested again for the pinned server or the first listed one. When that
            // response reaches setServer, a new countdown begins, so the refresh repeats.
            override fun onFinish() {
                progressServer.visibility = View.VISIBLE
                lytProjectGraph.visibility = View.GONE
                // Get the unixtime of now and one hour back
                getUnixTime()
                isFirstCall = false
                if (!TextUtils.isEmpty(PinnedServerResult.getInstance().getID()) && PinnedServerResult.getInstance().getID() != null) {
                    presenter.getServerById(PinnedServerResult.getInstance().getID(), onHourBackUnixTime.toInt(), nowUnixTime.toInt())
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
     * Sets titles and status dots on the badge tabs. The casts to TextView need the custom views
     * from setTabData, so this must run after it. Only the newest metric counts. The CPU dot is
     * critical when the status contains critical, warning when it equals warning, and hidden
     * otherwise. RAM applies contains checks to the last memoryUsage entry of that metric. The
     * disk dot is always hidden, and the network tab has no badge view.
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
        txtIoStatusTab.visibility = View.GONE

        currentMetrics?.let {
            if (currentMetrics.isNotEmpty()) {
                val maSize = currentMetrics[currentMetrics.size - 1].memoryUsage?.size

                //FOR CPU
                val isCriticalCpu = currentMetrics[currentMetrics.size - 1].cpuUsage?.status?.toLowerCase()?.contains("critical")
                if (isCriticalCpu!!) {
                    txtCpuStatusTab.visibility = View.VISIBLE
                    txtCpuStatusTab.setBackgroundResource(R.drawable.critical_circle)
                } else {
                    val cpuStatus = currentMetrics[currentMetrics.size - 1].cpuUsage?.status?.toLowerCase()
                    if (cpuStatus == "warning") {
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

    /**
     * Rebuilds the pager, then the CPU chips and labels, then the tabs. setupWithViewPager
     * recreates the tabs from the adapter's titles, so the badge layouts on tabs 0, 2 and 3 must
     * be set again after it; tab 1 keeps its plain title. Because a custom view replaces the tab's
     * own text, setTabStatus writes the titles into it.
     */
    private fun setTabData() {
        setupViewPager(viewPager)
        //Set the CPU initial Data
        initAdapter()
        setCpuLoadData()
        networkRecyclerView.visibility = View.VISIBLE
        tabLayout.setupWithViewPager(viewPager)
        tabLayout.getTabAt(0)?.setCustomView(R.layout.badge_drawable)
        tabLayout.getTabAt(2)?.setCustomView(R.layout.badge_drawable)
        tabLayout.getTabAt(3)?.setCustomView(R.layout.badge_drawable)
        tabLayout.setTabTextColors(ContextCompat.getColor(context!!, R.color.white), ContextCompat.getColor(context!!, R.color.white))
    }

    /**
     * Shows CPU percentages. The maximum is the last entry of the ascending copy. The figure
     * labelled minimum is the newest sample's value, the last entry of the unsorted cpuUsageList.
     * The average comes through the shared average field. Example: samples 10, 50, 30 in time
     * order sort to [10, 30, 50], giving maximum 50, minimum label 30 and average 30.
     */
    private fun setCpuAvgData() {
        sortedCpuUsageList?.clear()
        sortedCpuUsageList?.addAll(sortCpuUsageData())
        val minimumData = cpuUsageList?.get(cpuUsageList!!.size - 1)?.averageUsage.toString()
        val maximumData: String = if (sortedCpuUsageList?.size!! > 0)
            sortedCpuUsageList?.get(sortedCpuUsageList?.size!! - 1)?.averageUsage.toString()
        else sortedCpuUsageList?.get(0)?.averageUsage.toString()
        getCpuAverage(sortedCpuUsageList)
        Log.d(
            "Maximum",
            "${GlobalUtils.currencyFormat(maximumData)} %" + " ${GlobalUtils.currencyFormat(minimumData)} %" + " ${GlobalUtils.currencyFormat(
                average.toString()
            )} %"
        )
        txtMaximum?.text = "${GlobalUtils.currencyFormat(maximumData)} %"
        txtMinimum?.text = "${GlobalUtils.currencyFormat(minimumData)} %"
        txtAverage?.text = "${GlobalUtils.currencyFormat(average.toString())} %"
    }

    /**
     * Shows the three load averages as three-line strings in the order One, Five, Fifteen,
     * matching the legend set in setCpuLoadData. The scratch lists are cleared first because
     * sortLoadAvgData only appends. As with percentages, the minimum column holds the newest
     * sample's values and the maximum column holds the last entry of each ascending list.
     */
    private fun setCpuLoadAvgData() {
        lytIndex.setPadding(0, 35, 0, 0)
        view!!.findViewById<BoldTextView>(R.id.txtBytes)?.visibility = View.GONE
        sortedOneList?.clear()
        sortedFiveList?.clear()
        sortedFifteenList?.clear()
        sortLoadAvgData()

        val minimumOneData = cpuUsageList?.get(cpuUsageList!!.size - 1)?.loadAverage?.one.toString()
        val minimumFiveData = cpuUsageList?.get(cpuUsageList!!.size - 1)?.loadAverage?.five.toString()
        val minimumFifteenData = cpuUsageList?.get(cpuUsageList!!.size - 1)?.loadAverage?.fifteen.toString()

        val maximumOneData = if (sortedOneList?.size!! > 0)
            sortedOneList?.get(sortedOneList?.size!! - 1).toString()
        else sortedOneList?.get(0).toString()

        val maximumFifteenData = if (sortedFifteenList?.size!! > 0)
            sortedFifteenList?.get(sortedFifteenList?.size!! - 1).toString()
        else sortedFifteenList?.get(0).toString()

        val maximumFiveData = if (sortedFiveList?.size!! > 0)
            sortedFiveList?.get(sortedFiveList?.size!! - 1).toString()
        else sortedFiveList?.get(0).toString()

        txtMaximum?.text =
            "${GlobalUtils.currencyFormat(maximumOneData)}\n${GlobalUtils.currencyFormat(maximumFiveData)}\n${GlobalUtils.currencyFormat(maximumFifteenData)}"
        txtMinimum?.text =
            "${GlobalUtils.currencyFormat(minimumOneData)}\n${GlobalUtils.currencyFormat(minimumFiveData)}\n${GlobalUtils.currencyFormat(minimumFifteenData)}"
        txtAverage?.text = getAverageLoadAvg()

    }

    /**
     * Same pattern for RAM percentages taken from ramList: the ascending copy gives the maximum,
     * the newest value fills the minimum label, and getRamAverage gives the average. The bytes
     * label is hidden because these are percentages.
     */
    private fun setRamAvgData() {
        sortedRamList?.clear()
        view!!.findViewById<BoldTextView>(R.id.txtBytes)?.visibility = View.GONE

        sortedRamList?.addAll(sortRamData())
        val minimumData = ramList?.get(ramList!!.size - 1).toString()
        val maximumData: String = if (sortedRamList?.size!! > 0)
            sortedRamList?.get(sortedRamList?.size!! - 1).toString()
        else sortedRamList?.get(0).toString()
        getRamAverage(sortedRamList)
        txtMaximum?.text = "${GlobalUtils.currencyFormat(maximumData)} %"
        txtMinimum?.text = "${GlobalUtils.currencyFormat(minimumData)} %"
        txtAverage?.text = "${GlobalUtils.currencyFormat(average.toString())} %"

    }

    /**
     * Returns a new ascending list, so ramList keeps time order for the newest-value lookup.
     */
    private fun sortRamData(): List<Float> {
        return ArrayList(ramList?.sortedBy { it })
    }

    /**
     * Appends every non-null load average to its list, then replaces each list's contents with a
     * sorted copy, so the same list objects stay in use. A sample missing one value is skipped for
     * that list only, so the three lists can differ in length. Example: one values 1.5, 0.5, 1.0
     * end up as [0.5, 1.0, 1.5].
     */
    private fun sortLoadAvgData() {
        for (item in cpuUsageList!!) {
            item.loadAverage?.five?.let { sortedFiveList?.add(it) }
            item.loadAverage?.fifteen?.let { sortedFifteenList?.add(it) }
            item.loadAverage?.one?.let { sortedOneList?.add(it) }
        }

        val fiveListSort = ArrayList<Float>(sortedFiveList?.sortedBy { it })
        val oneListSort = ArrayList<Float>(sortedOneList?.sortedBy { it })
        val fifteenListSort =
            ArrayList<Float>(sortedFifteenList?.sortedBy { it })
        sortedFiveList?.clear()
        sortedOneList?.clear()
        sortedFifteenList?.clear()

        sortedOneList?.addAll(oneListSort)
        sortedFiveList?.addAll(fiveListSort)
        sortedFifteenList?.addAll(fifteenListSort)


    }

    /**
     * Each average divides by its own list's size. For example, one = [0.5, 1.0, 1.5] gives 3.0 /
     * 3 = 1.0. With an empty list, the float division 0f / 0 gives NaN instead of throwing.
     */
    private fun getAverageLoadAvg(): String {
        var fifteen = 0f
        var five = 0f
        var one = 0f
        sortedOneList!!.forEach {
            one += it
        }
        sortedFifteenList!!.forEach {
            fifteen += it
        }
        sortedFiveList!!.forEach {
            five += it
        }
        val averageOne = one / sortedOneList!!.size
        val averageFifteen = fifteen / sortedFifteenList!!.size
        val averageFive = five / sortedFiveList!!.size

        // The output order is one, five, fifteen, the same order as the maximum and minimum
        // strings.
        return "${GlobalUtils.currencyFormat(averageOne.toString())}\n${
            GlobalUtils.currencyFormat(
                averageFive.toString()
            )
        }\n${GlobalUtils.currencyFormat(averageFifteen.toString())}"

    }

    @SuppressLint("SetTextI18n",
        "ClickableViewAccessibility"
    )
    /**
     * Fills the labels for one interface in three rounds, each choosing its own unit. The minimum
     * label takes the newest interval's rates. The maximum takes the last entries of copies sorted
     * by bytesSent and by bytesRecv. The average comes from getNetworkAverage. Received goes on
     * the first line and sent on the second, matching the Received and Sent legend. When
     * sortNetworkData returns no entries, the labels stay as they were.
     */
    private fun setNetworkAvgData(name: String) {

        view!!.findViewById<BoldTextView>(R.id.txtBytes)?.visibility = View.VISIBLE
        lytIndex.setPadding(0, 0, 0, 0)
        val networkData: MutableList<NetworkData> = ArrayList()
        val sentSortedData: MutableList<NetworkData> = ArrayList()
        val receivedSortedData: MutableList<NetworkData> = ArrayList()

        sortNetworkData(name)?.let { data ->
            networkData.addAll(data)
        }

        /* Set Data of Minimum Bytes Sent and Recieved */
        if (networkData.size > 0) {

            val bytesSentMin = networkData[networkData.size - 1].bytesSent!!
            val bytesRecievedMin = networkData[networkData.size - 1].bytesRecv!!
            // Chooses divideValue and networkType from the larger of the pair. Example: received
            // 2048 and sent 500 give divideValue 1024 and KBPS, so the values become 2.0 and
            // 0.48828125 before GlobalUtils.currencyFormat formats them.
            checkHighestValue(bytesRecievedMin, bytesSentMin)

            var bytesSentDivided = bytesSentMin.toFloat() / divideValue
            var bytesRecievedDivided = bytesRecievedMin.toFloat() / divideValue
            txtMinimum?.text = "${GlobalUtils.currencyFormat(bytesRecievedDivided.toString())} " +
                    "$networkType\n" +
                    "${GlobalUtils.currencyFormat(bytesSentDivided.toString())} " +
                    networkType

            /* Set Data of Maximum Bytes Sent and Recieved */
            sentSortedData.addAll(sortByteSentData(networkData))
            // Sorting separately by sent and by received lets each maximum come from a different
            // interval.
            receivedSortedData.addAll(sortByteRecieveData(networkData))
            val bytesSentMax = sentSortedData[sentSortedData.size - 1].bytesSent!!
            val bytesRecievedMax = receivedSortedData[receivedSortedData.size - 1].bytesRecv!!
            checkHighestValue(bytesRecievedMax, bytesSentMax)

            bytesSentDivided = bytesSentMax.toFloat() / divideValue
            bytesRecievedDivided = bytesRecievedMax.toFloat() / divideValue
            txtMaximum?.text = "${GlobalUtils.currencyFormat(bytesRecievedDivided.toString())} " +
                    "$networkType\n${GlobalUtils.currencyFormat(bytesSentDivided.toString())} " +
                    "$networkType"

            /* Set Data of Average Bytes Sent and Recieved */
            getNetworkAverage(networkData)
            // The averages are truncated to Long only to choose the unit. The fields are then
            // divided in place, so averageBytesRecv and averageBytesSent hold scaled values until
            // the next getNetworkAverage resets them.
            checkHighestValue(averageBytesRecv.toLong(), averageBytesSent.toLong())
            averageBytesRecv /= divideValue
            averageBytesSent /= divideValue

            txtAverage?.text = "${GlobalUtils.currencyFormat(averageBytesRecv.toString())} " +
                    "$networkType\n" +
                    "${GlobalUtils.currencyFormat(averageBytesSent.toString())} " + networkType
        }


    }

    @SuppressLint("SetTextI18n",
        "ClickableViewAccessibility"
    )
    /**
     * The same three rounds for disk I/O, with write on the first line and read on the second. The
     * rates come from sortDiskIoData, whose string fields are parsed back to Float here. The
     * minimum and maximum rounds pick the unit with checkHighestDiskIoValue; the average round
     * uses checkHighestValue on values truncated to Long.
     */
    private fun setDiskIo() {

        val diskIoData: MutableList<DiskIo> = ArrayList()
        view!!.findViewById<BoldTextView>(R.id.txtBytes)?.visibility = View.GONE
        lytIndex.setPadding(0, 40, 0, 0)
        val writeSortedData: MutableList<DiskIo> = ArrayList()
        val readSortedData: MutableList<DiskIo> = ArrayList()

        sortDiskIoData()?.let { data ->
            diskIoData.addAll(data)
        }

        /* Set Data of Minimum Bytes Written and Read */
        if (diskIoData.size > 0) {

            // The newest interval's rates, shown under the minimum label.
            val writeBytesMin = diskIoData[diskIoData.size - 1].writeByte!!.toFloat()
            val readBytesMin = diskIoData[diskIoData.size - 1].readByte!!.toFloat()
            checkHighestDiskIoValue(writeBytesMin, readBytesMin)

            var writeBytesDivided = writeBytesMin.toFloat() / divideValue
            var readBytesDivided = readBytesMin.toFloat() / divideValue
            txtMinimum?.text = "${GlobalUtils.currencyFormat(writeBytesDivided.toString())} $networkType" +
                    "\n${GlobalUtils.currencyFormat(readBytesDivided.toString())} " +
                    networkType

            /* Set Data of Maximum Bytes Written and Read */
            writeSortedData.addAll(sortWriteByteData(diskIoData))
            readSortedData.addAll(sortReadByteData(diskIoData))
            val writeBytesMax = writeSortedData[writeSortedData.size - 1].writeByte!!.toFloat()
            val readBytesMax = readSortedData[readSortedData.size - 1].readByte!!.toFloat()
            checkHighestDiskIoValue(writeBytesMax, readBytesMax)

            writeBytesDivided = writeBytesMax.toFloat() / divideValue
            readBytesDivided = readBytesMax.toFloat() / divideValue
            txtMaximum?.text = "${GlobalUtils.currencyFormat(writeBytesDivided.toString())} " +
                    "$networkType\n${GlobalUtils.currencyFormat(readBytesDivided.toString())} $networkType"

            /* Set Data of Average Bytes Written and Read */
            getDiskIoAverage(diskIoData)
            checkHighestValue(averageWriteBytes.toLong(), averageReadBytes.toLong())
            averageWriteBytes /= divideValue
            averageReadBytes /= divideValue

            txtAverage?.text = "${GlobalUtils.currencyFormat(averageWriteBytes.toString())} " +
                    "${networkType}\n" +
                    "${GlobalUtils.currencyFormat(averageReadBytes.toString())} $networkType"
        }


    }

    /**
     * Float counterpart of checkHighestValue. Below 1024 the value stays in bytes (BPS), 1024
     * through 1048575 is divided by 1024 (KBPS), and anything larger is divided by 1048576 (MBPS).
     * Equal values take readBytes, which is the same number. Example: write 3000 and read 500
     * choose KBPS, so 3000 becomes 2.9296875.
     */
    private fun checkHighestDiskIoValue(writeBytes: Float, readBytes: Float) {

        var highestValue: Float? = null
        when {
            writeBytes > readBytes -> {
                highestValue = writeBytes
            }
            writeBytes < readBytes -> {
                highestValue = readBytes
            }
            else -> {
                highestValue = readBytes
            }
        }

        if (highestValue!! < 1024) {
            divideValue = 1
            networkType = "BPS"
        } else if (highestValue in 1024f..1048575f) {
            divideValue = 1024
            networkType = "KBPS"
        } else {
            divideValue = 1048576
            networkType = "MBPS"
        }
        Log.d("HighestValue", "$writeBytes $readBytes")

    }

    /**
     * Mean of each column over the list. The only caller checks that the list is non-empty, so the
     * division is by at least 1. Example: read rates 10 and 30 give 20.
     */
    private fun getDiskIoAverage(diskIoData: List<DiskIo>) {


        averageReadBytes = 0F
        averageWriteBytes = 0F
        for (io in diskIoData) {
            averageReadBytes += io.readByte!!.toFloat()
            averageWriteBytes += io.writeByte!!.toFloat()
        }

        averageReadBytes /= diskIoData.size
        averageWriteBytes /= diskIoData.size
    }

    /**
     * Same mean for network rates, adding the Long values into Float fields. It is called only
     * from setNetworkAvgData, after a non-empty check.
     */
    private fun getNetworkAverage(networkData: List<NetworkData>) {

        averageBytesRecv = 0F
        averageBytesSent = 0F
        for (data in networkData) {
            averageBytesRecv += data.bytesRecv!!
            averageBytesSent += data.bytesSent!!
        }

        averageBytesRecv /= networkData.size
        averageBytesSent /= networkData.size

    }

    /**
     * Sorts by the parsed Float value because the fields are strings: compared as text, 10.0 would
     * sort before 9.0.
     */
    private fun sortWriteByteData(
        diskIoData: MutableList<DiskIo>
    ): MutableList<DiskIo> {
        val sortedDiskIoData: MutableList<DiskIo> = ArrayList()
        sortedDiskIoData.clear()
        sortedDiskIoData.addAll(diskIoData.sortedBy { it.writeByte?.toFloat() })
        return sortedDiskIoData
    }

    private fun sortReadByteData(
        diskIoData: MutableList<DiskIo>
    ): MutableList<DiskIo> {
        val sortedDiskIoData: MutableList<DiskIo> = ArrayList()
        sortedDiskIoData.clear()
        sortedDiskIoData.addAll(diskIoData.sortedBy { it.readByte?.toFloat() })
        return sortedDiskIoData
    }

    /**
     * Returns a new list ordered by bytesRecv ascending, so its last element is the highest
     * received rate.
     */
    private fun sortByteRecieveData(networkDataList: MutableList<NetworkData>): MutableList<NetworkData> {
        val sortedNetworkData: MutableList<NetworkData> = ArrayList()
        sortedNetworkData.clear()
        sortedNetworkData.addAll(networkDataList.sortedBy { it.bytesRecv })
        return sortedNetworkData
    }

    private fun sortByteSentData(networkDataList: MutableList<NetworkData>): MutableList<NetworkData> {
        val sortedNetworkData: MutableList<NetworkData> = ArrayList()
        sortedNetworkData.clear()
        sortedNetworkData.addAll(networkDataList.sortedBy { it.bytesSent })
        return sortedNetworkData
    }

    /**
     * Picks the larger of received and sent, taking sent on a tie, and sets the shared unit.
     * Values below 1024 stay in bytes, 1025 through 1048575 are divided by 1024, and values above
     * 1048575 are divided by 1048576. Example: 5000000 gives MBPS and 5000000 / 1048576 is about
     * 4.77.
     */
    private fun checkHighestValue(highestBytesRecv: Long, highestBytesSent: Long) {

        var highestValue: Long
        if (highestBytesRecv > highestBytesSent) {
            highestValue = highestBytesRecv
        } else {
            highestValue = highestBytesSent
        }

        if (highestValue < 1024) {
            divideValue = 1
            networkType = "BPS"
        } else if (1025 <= highestValue && 1048575 >= highestValue) {
            divideValue = 1024
            networkType = "KBPS"
        } else {
            divideValue = 1048576
            networkType = "MBPS"
        }
        Log.d("HighestValue", "$highestBytesRecv $highestBytesSent")

    }

    /**
     * Ascending copy of cpuUsageList by averageUsage, which setCpuData fills in before the labels
     * are built.
     */
    private fun sortCpuUsageData(): MutableList<CpuUsage> {
        val sortedCpuUsageData: MutableList<CpuUsage> = ArrayList()
        sortedCpuUsageData.addAll(cpuUsageList!!.sortedBy { it.averageUsage })
        return sortedCpuUsageData
    }

    /**
     * Writes into the shared average field. Example: 10, 30 and 50 sum to 90 and give 30.
     */
    private fun getCpuAverage(cpuUsageData: List<CpuUsage>) {

        average = 0F
        for (data in cpuUsageData) {
            average += data.averageUsage!!
        }
        average /= cpuUsageData.size
    }

    /**
     * Also writes the shared average field. RAM values 20.5 and 40.5 give 30.5.
     */
    private fun getRamAverage(ramData: List<Float>) {

        average = 0F
        for (data in ramData) {
            average += data
        }
        average /= ramData.size
    }

    /**
     * The Single is subscribed synchronously, so networkList is refilled before this returns. The
     * first interface is marked selected and its rates are pushed into NetworkResult. network[0]
     * exists because getNetworkData never emits an empty list. Errors are only printed.
     */
    private fun setNetworkData(currentMetrics: List<CurrentMetrics>) {
        getNetworkData(currentMetrics).subscribe(Consumer {
            if (networkList == null) networkList = it.toMutableList()
            else {
                networkList?.clear()
                networkList?.addAll(it)
            }
            networkList?.let { network ->
                network[0].isSelected = true
            }
            networkAdapter.notifyDataSetChanged()
            // sortNetworkData also switches between the graph and the error panel. setNetworkData
            // is the last data setter that setServer calls, so its choice is the one that remains.
            networkList?.get(0)?.name?.let { sortNetworkData(it) }?.let { NetworkResult.getInstance().setData(it) }
        }, Consumer<Throwable> { it.printStackTrace() }
        )
    }

    /**
     * Computes each sample's mean usage, stores it in that sample's own averageUsage, and collects
     * the samples. Example: usage [20, 40, 60] gives 40. The ID Percent matches the chip that
     * setCpuTitle selects.
     */
    private fun setCpuData(currentMetrics: List<CurrentMetrics>) {
        cpuUsageList?.clear()
        val length = currentMetrics.size
        var average: Float
        for (i in 0 until length) {
            average = 0F
            val cpuUsage = currentMetrics[i].cpuUsage
            for (usage in cpuUsage?.usage!!) average += usage
            average /= cpuUsage.usage!!.size
            cpuUsage.averageUsage = average
            cpuUsage?.let { cpuUsageList?.add(it) }
        }
        cpuUsageList?.let { CpuUsageResult.getInstance().setData(it) }
        CpuUsageResult.getInstance().setID("Percent")
    }

    /**
     * Keeps one percentage per metric from the memory entry named virtual_memory, computed as used
     * / total * 100, passed through GlobalUtils.currencyFormat and parsed back to Float. Metrics
     * with no such entry, or with a null used or total, add nothing, so ramList can be shorter
     * than currentMetrics.
     */
    private fun setRamData(currentMetrics: List<CurrentMetrics>) {
        ramList?.clear()
        for (metrics in currentMetrics) {
            for (usage in metrics.memoryUsage!!) {
                if (usage.name == "virtual_memory") {
                    val memoryUsage = usage.total?.let { total -> usage.used?.div(total) }?.times(100)

                    memoryUsage?.let {
                        ramList?.add(GlobalUtils.currencyFormat(it.toString()).toFloat())
                    }

                }
            }
        }
        ramList?.let { MemoryResult.getInstance().setData(it) }
    }

    /**
     * Collects the raw disk counters in metric order and pushes the per-interval rates to
     * DiskIoResult. sortDiskIoData also shows either the graph or the error panel.
     */
    private fun setDiskIoData(currentMetrics: List<CurrentMetrics>) {
        diskIoList?.clear()
        for (metrics in currentMetrics) metrics.diskIo?.let { diskIoList?.add(it) }
        sortDiskIoData()?.let { DiskIoResult.getInstance().setData(it) }
    }

    // Differences between consecutive disk I/O samples, each divided by 300.
    private fun sortDiskIoData(): List<DiskIo> {
        // Needs at least two samples; with fewer, the error panel is shown and the result is
        // empty. Example: readByte 6000 then 9000 gives (9000 - 6000) / 300 = 10.0, stored as the
        // string 10.0 because the fields are strings.
        val diskList = mutableListOf<DiskIo>()

        if (diskIoList!!.size > 1) {
            lytErrorGraph.visibility = View.GONE
            lytGraph.visibility = View.VISIBLE

            for (i in 0 until diskIoList!!.size) {
                if (i >= diskIoList!!.size - 1) {
                    break
                }
                val dio = DiskIo()
                val read = diskIoList?.get(i + 1)?.readByte?.toFloat()?.minus(diskIoList?.get(i)?.readByte!!.toFloat())
                val write = diskIoList?.get(i + 1)?.writeByte?.toFloat()?.minus(diskIoList?.get(i)?.writeByte!!.toFloat())

                dio.readByte = (read?.div(300)).toString()
                dio.writeByte = (write?.div(300)).toString()

                diskList.add(dio)
            }

        } else {
            lytErrorGraph.visibility = View.VISIBLE
            lytGraph.visibility = View.GONE
        }
        return diskList
    }

    /**
     * Copies the servers into the list that projectServerAdapter was built over, so
     * notifyDataSetChanged shows them. A null or empty list clears it and hides the server
     * section. Both branches end in totalCount, which may start the first metrics request.
     */
    override fun setServerAdapter(serverList: List<Server>?, projectTotal: Int, serverTotal: Int) {
        if (serverList != null && serverList.isNotEmpty()) {
            recyclerViewServer.visibility = View.VISIBLE
            txtServerList.visibility = View.VISIBLE
            btnServerListMore.visibility = View.VISIBLE


            if (this.serverList == null) {
                this.serverList = serverList as MutableList<Server>?
            } else {
                this.serverList?.clear()
                this.serverList?.addAll(serverList)

            }
            if (projectList!!.isEmpty() && this.serverList!!.isEmpty()) {
                lytNoProject.visibility = View.VISIBLE
                lytMain.visibility = View.GONE
                return;
            }
            dismissLoading()

            projectServerAdapter.notifyDataSetChanged()
            totalCount(projectTotal, serverTotal)
        } else {
            this.serverList?.clear()
            totalCount(projectTotal, serverTotal)
            recyclerViewServer.visibility = View.GONE
            txtServerList.visibility = View.GONE
            btnServerListMore.visibility = View.GONE
        }
    }

    /**
     * Also calls hideLoading, which makes lytMain visible again and hides the progress frame.
     */
    private fun dismissLoading() {
        swipeRefreshLayout.isRefreshing = false
        lytMain.visibility = View.VISIBLE
        lytWhole.visibility = View.VISIBLE
        hideLoading()
        lytNoProject.visibility = View.GONE

    }

    /**
     * Counts per alert type. Entries with a null alertType are skipped by the continue, and a
     * repeated type keeps its last count rather than a sum. The down banner appears only for a
     * non-zero count.
     */
    override fun setNotification(notification: List<NotificationCountByAlertType>) {
        var downCount = 0
        var criticalCount = 0
        var warningCount = 0
        for (not_type in notification) {
            when (not_type.alertType ?: continue) {
                "down" -> downCount = not_type.count!!
                "critical" -> criticalCount = not_type.count!!
                "warning" -> warningCount = not_type.count!!
            }
        }
        if (downCount != 0) {
            txtWarningCount?.text = "Currently $downCount system server are down"
            lytDown.visibility = View.VISIBLE
        } else {
            lytDown.visibility = View.GONE
        }


        // These override the clickable flag that setOnClickListener set, so a panel with a zero
        // count ignores taps.
        lytCritical.isClickable = criticalCount != 0
        lytWarning.isClickable = warningCount != 0


        txtCriticalNumber.text = criticalCount.toString()
        txtWarningNumber.text = warningCount.toString()
    }

    /**
     * Builds a new ProjectAdapter over the list passed in, on every call, and its click handler
     * reads that same list by position. this.projectList is refilled separately, and setServer
     * checks it before showing metrics. A null or empty list only hides the grid and the more
     * button.
     */
    override fun setAdapter(projectList: List<Project>?) {
        if (projectList != null && projectList.isNotEmpty()) {
            dismissLoading()
            recyclerView.visibility = View.VISIBLE
            btnProjectListMore.visibility = View.VISIBLE

            if (this.projectList == null) {
                this.projectList?.addAll(projectList)
            } else {
                this.projectList?.clear()
                this.projectList?.addAll(projectList)

            }
            adapter = ProjectAdapter(projectList, object : OnClickListner {
                override fun onClicked(position: Int) {
                    val tempPram = HashMap<String, String>()
                    tempPram.put("project_id", (projectList?.get(position)?.id).toString())
                    EventUtils.addEvent("project_detail", GlobalUtils.getFromPref(Constant.USER_ID, context), context, tempPram)
                    val map = HashMap<String, String>()
                    map.put("projectID", (projectList?.get(position)?.id).toString())
                    map.put("title", (projectList?.get(position)?.title).toString())
                    GlobalUtils.navigateActivitywithData(context!!, false, ProjectDetailActivity::class.java, map, 0, 0)
                }
            })
            recyclerView.adapter = adapter
        } else {
            recyclerView.visibility = View.GONE
            btnProjectListMore.visibility = View.GONE
        }


    }

    /**
     * Shows the totals and allows navigation only when a total is non-zero. Zero projects shows
     * the empty view; otherwise the first load continues through callProjectApi.
     */
    private fun totalCount(projectTotal: Int, serverTotal: Int) {
        lytProjectList.isClickable = projectTotal != 0
        lytServerList.isClickable = serverTotal != 0

        txtProjectNumber.text = projectTotal.toString()
        txtServerNumber.text = serverTotal.toString()

        if (projectTotal == 0) {
            showEmptyView()
        } else {
            hideEmptyView()
            if (isFirstCall) {
                callProjectApi()
            }
        }

        // The more buttons appear only from six items up: 5 servers hides btnServerListMore, and 6
        // shows it.
        if (serverTotal < 6) {
            btnServerListMore.visibility = View.GONE
        } else btnServerListMore.visibility = View.VISIBLE

        if (projectTotal < 6) {
            btnProjectListMore.visibility = View.GONE
        } else btnProjectListMore.visibility = View.VISIBLE
    }

    /**
     * Sets up two-column grids for projects and servers and a horizontal row for the chips, with
     * nested scrolling off for all three. projectServerAdapter is built over serverList itself,
     * which is why setServerAdapter refills that list in place.
     */
    override fun initRecycleView() {

        recyclerView.layoutManager = GridLayoutManager(context, 2)
        recyclerViewServer.layoutManager = GridLayoutManager(context, 2)
        networkRecyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.isNestedScrollingEnabled = false
        networkRecyclerView.isNestedScrollingEnabled = false
        recyclerViewServer.isNestedScrollingEnabled = false


        projectServerAdapter = ProjectServerAdapter(serverList, object : OnClickListner {
            override fun onClicked(position: Int) {

                val map: HashMap<String, String> = HashMap()
                // Reads serverList when the tap happens, so the position refers to the current
                // contents.
                map["server_id"] = serverList?.get(position)?.id.toString()
                EventUtils.addEvent("server_detail", GlobalUtils.getFromPref(Constant.USER_ID, context = context), context, data = map)


                val map1: HashMap<String, String> = HashMap()
                map1["serverId"] = serverList?.get(position)?.id.toString()
                map1["title"] = serverList?.get(position)?.title.toString()
                GlobalUtils.navigateActivitywithData(context!!, false, ServerActivity::class.java, map1, 0, 0)
            }
        })
        recyclerViewServer.adapter = projectServerAdapter
    }

    /**
     * Creates both chip adapters over the live lists cpuTitleList and networkList and installs the
     * CPU one, so every caller also returns the chip row to CPU mode. networkAdapter is replaced
     * here too, which is why page 1 attaches it again.
     */
    private fun initAdapter() {
        cpuAdapter = CpuAdapter(cpuTitleList, object : OnClickListner {
            override fun onClicked(position: Int) {

                // Marks the tapped chip selected and clears the others by comparing names, so
                // chips that share a name stay selected together.
                val obj = if (cpuTitleList != null) cpuTitleList[position] else null

                cpuTitleList?.get(position)?.isSelected = true


                // Keep only the clicked entry selected
                for (i in 0 until cpuTitleList?.size!!) {
                    if (obj?.name != cpuTitleList[i].name) {
                        cpuTitleList[i].isSelected = false
                    }
                }

                cpuTitle = obj?.name.toString()


                // The labels are recomputed first. Then CpuUsageResult is reset, refilled with
                // cpuUsageList and given the chip name as its ID, and the current page is
                // refreshed. The cast expects the current page to be the CPU page.
                setCpuLoadData()
                cpuAdapter?.notifyDataSetChanged()



                CpuUsageResult.getInstance().resetData()
                cpuUsageList?.let { CpuUsageResult.getInstance().setData(it) }
                obj?.let { CpuUsageResult.getInstance().setID(it.name) }
                (viewPager.adapter as ProjectViewPagerAdapter)
                        .getItem(viewPager.currentItem).apply {

                            (this as CpuUsageFragment).refreshData()
                        }

            }
        })


        networkAdapter = NetworkAdapter(networkList, object : OnClickListner {
            override fun onClicked(position: Int) {

                val obj = if (networkList != null) networkList[position] else null
                // Remembered so that returning to page 1 shows this interface again.
                positionNetwork = position
                networkList?.get(position)?.isSelected = true


                // Keep only the clicked entry selected
                for (i in 0 until networkList?.size!!) {
                    if (obj?.name != networkList[i].name) {
                        networkList[i].isSelected = false
                    }
                }

                networkAdapter?.notifyDataSetChanged()


                // NetworkResult is reset and refilled with the tapped interface's rates, and
                // setNetworkAvgData recomputes its labels. The current page is then cast to
                // NetworkFragment and refreshed, which expects page 1 to be showing.
                NetworkResult.getInstance().resetData()


                val networkData = networkList?.get(position)?.name?.let { sortNetworkData(it) }

                if (networkData != null) NetworkResult.getInstance().setData(networkData)


                networkList?.get(position)?.name?.let { setNetworkAvgData(it) }

                (viewPager.adapter as ProjectViewPagerAdapter)
                        .getItem(viewPager.currentItem).apply {

                            (this as NetworkFragment).refreshData()
                        }

            }
        })

        networkRecyclerView.adapter = cpuAdapter
    }
}
