package com.ralbelor.systemhealthmonitor.feature.serverDetail

import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ralbelor.systemhealthmonitor.feature.project.graph.Network
import com.ralbelor.systemhealthmonitor.feature.project.graph.NetworkData
import com.ralbelor.systemhealthmonitor.feature.project.server.CpuUsage
import com.ralbelor.systemhealthmonitor.feature.project.server.DiskIo
import com.ralbelor.systemhealthmonitor.initial.UtilActivity
import com.ralbelor.systemhealthmonitor.utils.GlobalUtils

class ServerActivity : UtilActivity<ServerView, ServerPresenter>(), ServerView, SwipeRefreshLayout.OnRefreshListener {
    private var txtBytes: TextView? = null
    private var txtMaximum: TextView? = null
    private var txtAverage: TextView? = null
    private var txtMinimum: TextView? = null
    private var lytProjectGraph: LinearLayout? = null
    private var lytIndex: LinearLayout? = null
    private var lytNoProject: RelativeLayout? = null
    private var lytErrorGraph: RelativeLayout? = null
    private var networkList: MutableList<Network>? = ArrayList()
    private var cpuUsageList: MutableList<CpuUsage>? = ArrayList()
    private var diskIoList: MutableList<DiskIo>? = ArrayList()
    private var sortedCpuUsageList: MutableList<CpuUsage>? = ArrayList()
    private var sortedFiveList: MutableList<Float>? = ArrayList()
    private var sortedTenList: MutableList<Float>? = ArrayList()
    private var sortedFifteenList: MutableList<Float>? = ArrayList()
    private var average: Float = 0.toFloat()

    /**
     * Turns the cumulative counters of the interface called name into per-interval rates. Each
     * entry is the difference between two consecutive samples divided by 300. For example,
     * bytesRecv 1000 then 31000 gives 30000 / 300 = 100. n samples give n - 1 entries.
     */
    private fun sortNetworkData(name: String): List<NetworkData> {
        val sortedNetworkDataList = ArrayList<NetworkData>()
        // This checks the number of networks, not the number of samples. With one network or none,
        // the no-project layout is shown and an empty list is returned.
        if (networkList!!.size > 1) {
            lytErrorGraph?.visibility = View.GONE
            lytProjectGraph?.visibility = View.VISIBLE
            for (network in networkList!!) {
                if (network.name == name) {
                    for (index in 0 until network.networkDataList!!.size) {
                        // The last sample is skipped because each rate needs the sample after it.
                        if (index < network.networkDataList!!.size - 1) {
                            val sortedNetworkData = NetworkData()
                            // If the earlier sample's value is null, !! throws. If the later one
                            // is null, the rate stays null.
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
     * Converts cumulative disk counters into per-interval rates, stored as strings. For example,
     * readByte 600 then 1500 gives 900 / 300 = 3.0, stored as "3.0". A null later value is stored
     * as "null".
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

    private fun setCpuLoadAvgData() {
        lytIndex?.setPadding(0, 35, 0, 0)
        txtBytes?.visibility = View.GONE
        // Cleared first so that repeated refreshes do not add to values left by sortLoadAvgData.
        sortedFiveList?.clear()
        sortedTenList?.clear()
        sortedFifteenList?.clear()
        sortLoadAvgData()
        // Reads the last sample, so cpuUsageList must be non-empty.
        val fiveMax: String = cpuUsageList?.let { it[it.size - 1] }?.loadAverage?.five.toString()
        val TenMax: String = cpuUsageList?.let { it[it.size - 1] }?.loadAverage?.ten.toString()
        val FifteenMax: String = cpuUsageList?.let { it[it.size - 1] }?.loadAverage?.fifteen.toString()
        val FiveMinimum: String = if (sortedFiveList!!.size > 0) sortedFiveList!![sortedFiveList!!.size - 1].toString() else sortedFiveList!![0].toString()
        val FifteenMinimum: String = if (sortedFifteenList!!.size > 0) sortedFifteenList!![sortedFifteenList!!.size - 1].toString() else sortedFifteenList!![0].toString()
        val TenMinimum: String = if (sortedTenList!!.size > 0) sortedTenList!![sortedTenList!!.size - 1].toString() else sortedTenList!![0].toString()
        txtMaximum?.text = GlobalUtils.currencyFormat(FiveMinimum) + "\n" +
                GlobalUtils.currencyFormat(TenMinimum) + "\n" + GlobalUtils.currencyFormat(FifteenMinimum)
        txtMinimum?.text = GlobalUtils.currencyFormat(fiveMax) + "\n" +
                GlobalUtils.currencyFormat(TenMax) + "\n" + GlobalUtils.currencyFormat(FifteenMax)
        txtAverage?.text = getAverageLoadAvg()
    }

    private fun setCpuAvgData() {
        // Cleared before addAll so that a refresh replaces the entries instead of appending to
        // them.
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

}
