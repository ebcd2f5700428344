package com.ralbelor.systemhealthmonitor.feature.project

import android.graphics.Color
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import com.ralbelor.systemhealthmonitor.R
import com.ralbelor.systemhealthmonitor.feature.event.EventUtils
import com.ralbelor.systemhealthmonitor.feature.project.cpu.CPUUsage
import com.ralbelor.systemhealthmonitor.feature.project.graph.CpuUsageFragment
import com.ralbelor.systemhealthmonitor.feature.project.graph.DiskIoFragment
import com.ralbelor.systemhealthmonitor.feature.project.graph.MemoryFragment
import com.ralbelor.systemhealthmonitor.feature.project.graph.Network
import com.ralbelor.systemhealthmonitor.feature.project.graph.NetworkFragment
import com.ralbelor.systemhealthmonitor.feature.project.projectList.ProjectListingActivity
import com.ralbelor.systemhealthmonitor.feature.project.server.CpuUsage
import com.ralbelor.systemhealthmonitor.feature.server.ServerListActivity
import com.ralbelor.systemhealthmonitor.feature.serverDetail.ServerActivity
import com.ralbelor.systemhealthmonitor.feature.serverDetail.serverNotification.NotificationActivity
import com.ralbelor.systemhealthmonitor.initial.BaseFragment
import com.ralbelor.systemhealthmonitor.utils.Constant
import com.ralbelor.systemhealthmonitor.utils.CpuUsageResult
import com.ralbelor.systemhealthmonitor.utils.GlobalUtils

/**
 * Dashboard screen with status shortcuts, a four-page metrics pager and pinned-server access; it
 * also serves as the swipe-to-refresh listener.
 */
class ProjectFragment : BaseFragment<ProjectView, ProjectPresenter>(), ProjectView, SwipeRefreshLayout.OnRefreshListener {
    private var adapter: ProjectAdapter? = null
    private lateinit var btnProjectListMore: Button
    private lateinit var btnServerListMore: Button

    private var currentPosition = 0
    private lateinit var edtSearchProject: EditText
    private lateinit var lytCritical: RelativeLayout
    private lateinit var lytDownStatus: RelativeLayout
    private lateinit var lytMain: RelativeLayout
    private lateinit var lytNoProject: RelativeLayout
    private lateinit var lytProgress: FrameLayout
    private lateinit var lytProjectList: RelativeLayout
    private lateinit var lytSearch: LinearLayout
    private lateinit var lytServerDetail: LinearLayout
    private lateinit var lytServerList: RelativeLayout
    private lateinit var lytWarning: RelativeLayout
    private var positionNetwork = 0
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private var txtFifteen: TextView? = null
    private var txtFifteenColor: TextView? = null
    private var txtReceive: TextView? = null
    private var txtReceiveColor: TextView? = null
    private var txtSent: TextView? = null
    private var txtSentColor: TextView? = null
    private lateinit var viewPager: ViewPager
    private lateinit var viewPagerAdapter: ProjectViewPagerAdapter
    /**
     * These lists start empty rather than null; the CPU page handler dereferences cpuTitleList
     * with !!, so it must never be set to null.
     */
    private var networkList: MutableList<Network>? = mutableListOf()

    private var cpuUsageList: MutableList<CpuUsage>? = arrayListOf()

    private var cpuTitleList: MutableList<CPUUsage>? = arrayListOf()


    /**
     * Wires every click and page listener, so the lateinit views must be bound before this runs.
     */
    private fun eventHandling() {
        lytWarning.setOnClickListener {
            val data: HashMap<String, String> = HashMap()
            // The three notification shortcuts send identical extras apart from "status"
            // ("warning", "down" or "critical").
            data["serverId"] = ""
            data["status"] = "warning"
            data["title"] = context?.getString(R.string.text_notification).toString()
            // context!! throws if the fragment is detached when the tap is delivered.
            GlobalUtils.navigateActivitywithData(context!!, false, NotificationActivity::class.java, data, 0, 0)
        }
        lytDownStatus.setOnClickListener {
            val data: HashMap<String, String> = HashMap()
            data["serverId"] = ""
            data["status"] = "down"
            data["title"] = context?.getString(R.string.text_notification).toString()
            GlobalUtils.navigateActivitywithData(context!!, false, NotificationActivity::class.java, data, 0, 0)
        }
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

        // setOnPageChangeListener keeps a single listener, replacing any earlier one set this way.
        viewPager.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Pages: 0 = CPU, 1 = network, 2 = RAM, 3 = disk I/O
            override fun onPageSelected(position: Int) {
                // Stores the selected page index; the cases below assume the page order set in
                // setupViewPager.
                currentPosition = position
                when (position) {
                    0 -> {
                        setCpuTitle()
                        initAdapter()
                        setCpuLoadData()
                        networkRecyclerView.visibility = View.VISIBLE

                        // The shared result is cleared before new data goes in, so the CPU page
                        // never shows entries left over from an earlier load.
                        CpuUsageResult.getInstance().resetData()
                        cpuUsageList?.let { CpuUsageResult.getInstance().setData(it) }
                        // Only the first selected title becomes the ID; if none is selected, no ID
                        // is set after the reset.
                        for (i in 0 until cpuTitleList!!.size) {
                            if (cpuTitleList!![i].isSelected) {
                                CpuUsageResult.getInstance().setID(cpuTitleList!![i].name)
                                break
                            }
                        }
                        // These casts only hold while the adapter is a ProjectViewPagerAdapter and
                        // index 0 holds the CpuUsageFragment.
                        val adapter = viewPager.adapter as ProjectViewPagerAdapter
                        val cpuUsageFragment = adapter.getItem(viewPager.currentItem) as CpuUsageFragment
                        cpuUsageFragment.refreshData()
                    }
                    1 -> {
                        // The legend views are shared with the disk I/O page, so each page sets
                        // its own colours and labels on selection.
                        txtReceiveColor?.setBackgroundColor(Color.parseColor("#9EC76C"))
                        txtReceive?.setText("Received")
                        txtSentColor?.setBackgroundColor(Color.parseColor("#4EB8FF"))
                        txtSent?.setText("Sent")
                        lytIndex?.visibility = View.VISIBLE
                        // Network shows only two series, so the third legend entry is hidden.
                        txtFifteen?.visibility = View.GONE
                        txtFifteenColor?.visibility = View.GONE

                        networkRecyclerView.visibility = View.VISIBLE
                        networkRecyclerView.adapter = networkAdapter

                        // getOrNull skips the average when positionNetwork is out of range,
                        // including when the list is empty or null.
                        networkList?.getOrNull(positionNetwork)?.name?.let { setNetworkAvgData(it) }
                    }
                    2 -> {
                        // The RAM page shows no legend and no network list.
                        lytIndex?.visibility = View.GONE
                        setRamAvgData()
                        networkRecyclerView.visibility = View.GONE
                    }
                    3 -> {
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

        lytServerDetail.setOnClickListener{
            // A tap does nothing while server is null; when set, the event is logged before
            // navigation starts.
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
     * The order of addFragment calls fixes the page indices: 0 CPU, 1 network, 2 RAM, 3 disk I/O.
     */
    private fun setupViewPager(viewPager: ViewPager) {
        viewPagerAdapter = ProjectViewPagerAdapter(childFragmentManager)
        viewPagerAdapter.addFragment(CpuUsageFragment(), "CPU")
        viewPagerAdapter.addFragment(NetworkFragment(), "NETWORK")
        viewPagerAdapter.addFragment(MemoryFragment(), "RAM")
        viewPagerAdapter.addFragment(DiskIoFragment(), "DISK I / O")
        viewPager.adapter = viewPagerAdapter
    }

    override fun showEmptyView() {
        super.showEmptyView()
        // Stops the swipe spinner so it is not left running over the empty view.
        swipeRefreshLayout.isRefreshing = false
        lytMain.visibility = View.GONE
        lytNoProject.visibility = View.VISIBLE
    }

    override fun showLoading() {
        super.showLoading()
        // The progress overlay replaces the swipe spinner, so only one loading indicator shows at
        // a time.
        swipeRefreshLayout.isRefreshing = false
        lytMain.visibility = View.GONE
        lytProgress.visibility = View.VISIBLE
    }

}
