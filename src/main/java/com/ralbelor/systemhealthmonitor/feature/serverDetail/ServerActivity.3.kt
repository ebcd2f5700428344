package com.ralbelor.systemhealthmonitor.feature.serverDetail

import android.text.TextUtils
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import com.ralbelor.systemhealthmonitor.R
import com.ralbelor.systemhealthmonitor.feature.backup.BackupActivity
import com.ralbelor.systemhealthmonitor.feature.project.graph.CpuUsageFragment
import com.ralbelor.systemhealthmonitor.feature.project.graph.DiskIoFragment
import com.ralbelor.systemhealthmonitor.feature.project.graph.MemoryFragment
import com.ralbelor.systemhealthmonitor.feature.project.graph.Network
import com.ralbelor.systemhealthmonitor.feature.project.graph.NetworkData
import com.ralbelor.systemhealthmonitor.feature.project.graph.NetworkFragment
import com.ralbelor.systemhealthmonitor.feature.project.server.CpuUsage
import com.ralbelor.systemhealthmonitor.feature.project.server.CurrentMetrics
import com.ralbelor.systemhealthmonitor.feature.project.server.DiskIo
import com.ralbelor.systemhealthmonitor.feature.project.server.NetworkBandwidth
import com.ralbelor.systemhealthmonitor.feature.report.ReportActivity
import com.ralbelor.systemhealthmonitor.initial.UtilActivity
import com.ralbelor.systemhealthmonitor.utils.CpuUsageResult
import com.ralbelor.systemhealthmonitor.utils.CustomDialog
import com.ralbelor.systemhealthmonitor.utils.DiskIoResult
import com.ralbelor.systemhealthmonitor.utils.GlobalUtils
import com.ralbelor.systemhealthmonitor.utils.MemoryResult
import com.ralbelor.systemhealthmonitor.utils.NetworkResult
import com.ralbelor.systemhealthmonitor.utils.PinnedServerResult
import io.reactivex.Single
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

class ServerActivity : UtilActivity<ServerView, ServerPresenter>(), ServerView, SwipeRefreshLayout.OnRefreshListener {


    private var lytIndex: LinearLayout? = null
    private lateinit var networkServerRecyclerView: RecyclerView
    private var serverId: String? = null
    private lateinit var viewPagerAdapter: ServerViewPagerAdapter
    private var networkList: MutableList<Network>? = ArrayList()
    private var cpuUsageList: MutableList<CpuUsage>? = ArrayList()
    private var diskIoList: MutableList<DiskIo>? = ArrayList()
    private var ramList: MutableList<Float>? = ArrayList()

    private var nowUnixTime:Long = 0
    private var onHourBackUnixTime:Long = 0

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        return when {
            item?.itemId == android.R.id.home -> {
                onBackPressed()
                true
            }
            item?.itemId == R.id.pinServer -> {
                // Pinning is skipped only when this exact server is already the pinned one. Any
                // other pinned server gets replaced by the request.
                if(!TextUtils.isEmpty(PinnedServerResult.getInstance().ID) && PinnedServerResult.getInstance().ID == serverId){
                    CustomDialog.showMessagePop(this, "Already pinned server.")
                }else {
                    getUnixTime()
                    serverId?.let { presenter?.postPinServer(it, onHourBackUnixTime.toInt(), nowUnixTime.toInt()) }
                }
                true
            }
            item?.itemId == R.id.backup -> {
                val bundle = HashMap<String, String>()
                // Throws if serverId is still null when the menu item is chosen.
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

        return Single.create { e ->
            val list = ArrayList<NetworkBandwidth>()
            val finalList = ArrayList<Network>()

            // maxWith returns null for an empty dataList. Interface names come from the metric
            // with the most entries, so an interface missing from some metrics simply has fewer
            // samples.
            val maxSizeMetric = dataList.maxWith(Comparator { o1, o2 -> (o1.networkBandwidth?.size ?: 0).compareTo(o2.networkBandwidth?.size ?: 0) })
            val networkNames = when {
                maxSizeMetric != null -> maxSizeMetric.networkBandwidth?.map { it.name }
                else -> null
            }

            if(networkNames != null) {
                // Metrics are the outer loop, so each interface's samples end up in the same order
                // as dataList.
                for (metric in dataList) {
                    for (name in networkNames) {
                        metric.networkBandwidth?.let { bandwidths -> list.addAll(bandwidths.filter { nameVar -> nameVar.name == name }) }
                    }
                }
            }

            if(networkNames != null) {
                for (name in networkNames) {
                    val network = Network()
                    Log.d("Name", name)
                    network.name = name.toString()
                    network.networkDataList = ArrayList()
                    for(data in list) {
                        val networkData = NetworkData()

                        if(name == data.name){
                            val latestData = addData(networkData, data)
                            network?.networkDataList?.add(latestData)
                        }
                    }

                    finalList.add(network)
                }

            }
            // When no interface names are found, the Single never emits, so the subscriber in
            // setNetworkData is not called and networkList keeps its previous contents.
            if (finalList.size > 0) {
                e.onSuccess(finalList)
            }
        }
    }


    private fun addData(networkData: NetworkData, network: NetworkBandwidth): NetworkData {

        networkData.packetRecv = network.packetRecv
        networkData.packetSent = network.packetSent
        networkData.bytesRecv = network.bytesRecv
        networkData.bytesSent = network.bytesSent

        return networkData
    }

    private fun getUnixTime(){
        // Both values are in Unix seconds, and the pin request uses the window from one hour ago
        // to now.
        nowUnixTime = System.currentTimeMillis() / 1000

        val fromDate = Date()
        val calendarFrom = Calendar.getInstance()
        calendarFrom.time = fromDate
        calendarFrom.add(Calendar.HOUR, -1)
        onHourBackUnixTime = calendarFrom.timeInMillis / 1000
    }


    private fun setupViewPager(viewPager: ViewPager) {

        viewPagerAdapter = ServerViewPagerAdapter(supportFragmentManager)
        viewPagerAdapter.addFragment(CpuUsageFragment(), "CPU")
        viewPagerAdapter.addFragment(NetworkFragment(), "NETWORK")
        viewPagerAdapter.addFragment(MemoryFragment(), "RAM")
        viewPagerAdapter.addFragment(DiskIoFragment(), "DISK I / O")

        viewPager.adapter = viewPagerAdapter
        // A freshly attached ViewPager starts at page 0, the CPU page, so the index layout and
        // interface list are shown with it.
        if (viewPager.currentItem == 0) {
            lytIndex?.visibility = View.VISIBLE
            networkServerRecyclerView.visibility = View.VISIBLE
        }
    }

    private fun setNetworkData(dataList: List<CurrentMetrics>){
       getNetworkData(dataList).subscribe({ data->
          if(networkList == null) {
              networkList = data
          } else {
              networkList?.clear()
              networkList?.addAll(data)
          }
           // for selecting first data
           networkList?.get(0)?.selected = true

           networkServerAdapter.notifyDataSetChanged()
           // Only the first interface's name is passed on, which matches the row marked selected
           // above.
           val list = networkList?.get(0)?.name?.let { sortNetworkData(it) }
           list?.let { NetworkResult.getInstance().setData(it) }

        }, { error -> error.printStackTrace() })
    }

    private fun setCpuData(cpuList: List<CurrentMetrics>) {

        // Cleared first so that a refresh replaces the previous series instead of appending to it.
        cpuUsageList?.clear()
        for(i in cpuList.indices) {
            var sum = 0f
            for (ccpu in cpuList[i].cpuUsage!!.usage!!) {
                sum += ccpu
            }
            // Averages each metric's per-core values, e.g. usage [20, 40, 60] gives 40. An empty
            // usage list gives NaN, and a null cpuUsage or usage throws.
            val avgCpuUsage = sum / (cpuList[i].cpuUsage!!.usage!!.size)
            Log.d("Average", avgCpuUsage.toString())
            // This writes into the cpuUsage object of the CurrentMetrics itself. That same object
            // is then added to cpuUsageList and sorted by this value.
            cpuList[i].cpuUsage?.averageUsage = avgCpuUsage
            cpuList[i].cpuUsage?.let { cpuUsageList?.add(it) }
        }
        cpuUsageList?.let { CpuUsageResult.getInstance().setData(it) }
    }

    private fun setRamData(ramData: List<CurrentMetrics>) {
        ramList?.clear()
        for(metrics in ramData) {

            for(memoryData in metrics.memoryUsage!!){
                if(memoryData.name == "virtual_memory"){
                    // Percentage of used over total, e.g. used 2.0 of total 8.0 gives 25.0. Only
                    // "virtual_memory" entries count, so metrics without one add no point and
                    // ramList can be shorter than ramData.
                    val ramUsage = memoryData.total?.let { total -> memoryData.used?.div(total)?.times(100) }
                    ramUsage?.let { ramList?.add(GlobalUtils.currencyFormat(it.toString()).toFloat()) }

                }
            }
        }
        ramList?.let { MemoryResult.getInstance().setData(it) }
    }

    private fun setDiskIoData(diskIoData: List<CurrentMetrics>) {
        diskIoList?.clear()
        for(metrics in diskIoData) {
            metrics.diskIo?.let { diskIoList?.add(it) }
        }

        // This local shadows the diskIoList field.
        val diskIoList = sortDiskIoData()
        if (diskIoList != null) {
            DiskIoResult.getInstance().setData(diskIoList)
        }
    }

    private fun sortCpuUsageData(): List<CpuUsage> {

        val sortedData = cpuUsageList?.sortedBy { it.averageUsage }
        return ArrayList(sortedData)
    }

    private var sortedFiveList: MutableList<Float>? = ArrayList()
    private var sortedTenList: MutableList<Float>? = ArrayList()
    private var sortedFifteenList: MutableList<Float>? = ArrayList()
    /**
     * The lists are not cleared before collecting. Values from earlier calls stay and are sorted
     * ascending together with the new ones, then written back in place.
     */
    private fun sortLoadAvgData() {

        val loadAvgData = cpuUsageList

        for (usageResult in loadAvgData!!.indices) {
            loadAvgData[usageResult].loadAverage?.five?.let { sortedFiveList?.add(it) }
            loadAvgData[usageResult].loadAverage?.ten?.let { sortedTenList?.add(it) }
            loadAvgData[usageResult].loadAverage?.fifteen?.let { sortedFifteenList?.add(it) }
        }


        val sortedTenLoadAvg:List<Float> = ArrayList(sortedTenList?.sortedBy { it })

        val sortedFiveLoadAvg:List<Float> = ArrayList(sortedFiveList?.sortedBy { it })

        val sortedFifteenLoadAvg:List<Float> = ArrayList(sortedFifteenList?.sortedBy { it })

        sortedTenList?.clear()
        sortedFiveList?.clear()
        sortedFifteenList?.clear()

        sortedFiveList?.addAll(sortedFiveLoadAvg)
        sortedTenList?.addAll(sortedTenLoadAvg)
        sortedFifteenList?.addAll(sortedFifteenLoadAvg)

    }


}
