package com.ralbelor.systemhealthmonitor.feature.project

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ralbelor.systemhealthmonitor.feature.event.EventUtils
import com.ralbelor.systemhealthmonitor.feature.project.cpu.CPUUsage
import com.ralbelor.systemhealthmonitor.feature.project.cpu.CpuAdapter
import com.ralbelor.systemhealthmonitor.feature.project.graph.CpuUsageFragment
import com.ralbelor.systemhealthmonitor.feature.project.graph.Network
import com.ralbelor.systemhealthmonitor.feature.project.graph.NetworkFragment
import com.ralbelor.systemhealthmonitor.feature.project.network.NetworkAdapter
import com.ralbelor.systemhealthmonitor.feature.project.server.Server
import com.ralbelor.systemhealthmonitor.feature.serverDetail.ServerActivity
import com.ralbelor.systemhealthmonitor.feature.shared.listener.OnClickListner
import com.ralbelor.systemhealthmonitor.initial.BaseFragment
import com.ralbelor.systemhealthmonitor.utils.Constant
import com.ralbelor.systemhealthmonitor.utils.CpuUsageResult
import com.ralbelor.systemhealthmonitor.utils.GlobalUtils
import com.ralbelor.systemhealthmonitor.utils.NetworkResult

/**
 * Shows a project's servers, CPU entries and network entries. Tapping a CPU or network entry
 * selects only that entry and reloads the graph on the current pager page.
 */
class ProjectFragment : BaseFragment<ProjectView, ProjectPresenter>(), ProjectView, SwipeRefreshLayout.OnRefreshListener {

    private lateinit var adapter: ProjectAdapter
    private lateinit var recyclerView: RecyclerView
    private lateinit var recyclerViewServer: RecyclerView
    private var serverList: MutableList<Server> = ArrayList()
    private lateinit var projectServerAdapter: ProjectServerAdapter
    private lateinit var cpuAdapter: CpuAdapter
    private var cpuTitleList: MutableList<CPUUsage> = ArrayList()
    private lateinit var networkAdapter: NetworkAdapter
    private var cpuUsageList: MutableList<com.ralbelor.systemhealthmonitor.feature.project.server.CpuUsage> = ArrayList()
    private var cpuTitle: String = ""
    private var server: Server? = null
    private lateinit var networkRecyclerView: RecyclerView
    private var networkList: MutableList<Network> = ArrayList()
    private var positionNetwork: Int = 0

    override fun initRecycleView() {

        recyclerView.layoutManager = GridLayoutManager(context, 2)
        recyclerViewServer.layoutManager = GridLayoutManager(context, 2)
        networkRecyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.isNestedScrollingEnabled = false
        networkRecyclerView.isNestedScrollingEnabled = false
        recyclerViewServer.isNestedScrollingEnabled = false


        // A tap logs a "server_detail" event with the server id, then opens ServerActivity with
        // the id and title. A null id or title is passed as the text "null".
        projectServerAdapter = ProjectServerAdapter(serverList, object : OnClickListner {
            override fun onClicked(position: Int) {

                val map: HashMap<String, String> = HashMap()
                map["server_id"] = serverList?.get(position)?.id.toString()
                EventUtils.addEvent("server_detail", GlobalUtils.getFromPref(Constant.USER_ID, context = context), context, map = map)


                val map1: HashMap<String, String> = HashMap()
                map1["serverId"] = serverList?.get(position)?.id.toString()
                map1["title"] = serverList?.get(position)?.title.toString()
                // Needs the fragment to be attached, because context!! throws when it is null.
                GlobalUtils.navigateActivitywithData(context!!, false, ServerActivity::class.java, map1, 0, 0)
            }
        })
        recyclerViewServer.adapter = projectServerAdapter
    }


    private fun initAdapter() {
        // Only CPU entries whose name matches the clicked one stay selected.
        cpuAdapter = CpuAdapter(cpuTitleList, object : OnClickListner {
            override fun onClicked(position: Int) {

                val obj = if (cpuTitleList != null) cpuTitleList[position] else null

                cpuTitleList?.get(position)?.isSelected = true


                // Keep only the clicked entry selected
                for (i in 0 until cpuTitleList?.size!!) {
                    // Entries are matched by name, so any entry that shares the clicked name keeps
                    // its selection.
                    if (obj?.name != cpuTitleList[i].name) {
                        cpuTitleList[i].isSelected = false
                    }
                }

                cpuTitle = obj?.name.toString()


                // Runs after the selection flags and cpuTitle are updated.
                setCpuLoadData()
                // Redraws every row, because several selection flags can change in one tap.
                cpuAdapter?.notifyDataSetChanged()



                // The shared result is cleared before it is refilled. The graph then sees only the
                // current usage list, with the clicked name as its ID.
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
                positionNetwork = position
                networkList?.get(position)?.isSelected = true


                // Keep only the clicked entry selected
                for (i in 0 until networkList?.size!!) {
                    if (obj?.name != networkList[i].name) {
                        networkList[i].isSelected = false
                    }
                }

                networkAdapter?.notifyDataSetChanged()


                // Cleared first. If the clicked entry has no name, no data is set, and the graph
                // refreshes with an empty result.
                NetworkResult.getInstance().resetData()


                // Sorting and averaging both use the entry name. A null name skips both of them.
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


    override fun onRefresh() {

    }


}
