package com.ralbelor.systemhealthmonitor.feature.project

import android.annotation.SuppressLint
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ralbelor.systemhealthmonitor.R
import com.ralbelor.systemhealthmonitor.feature.project.graph.Network
import com.ralbelor.systemhealthmonitor.feature.project.graph.NetworkData
import com.ralbelor.systemhealthmonitor.feature.project.server.CpuUsage
import com.ralbelor.systemhealthmonitor.feature.project.server.CurrentMetrics
import com.ralbelor.systemhealthmonitor.feature.project.server.DiskIo
import com.ralbelor.systemhealthmonitor.feature.shared.customViews.BoldTextView
import com.ralbelor.systemhealthmonitor.initial.BaseFragment
import com.ralbelor.systemhealthmonitor.utils.CpuUsageResult
import com.ralbelor.systemhealthmonitor.utils.DiskIoResult
import com.ralbelor.systemhealthmonitor.utils.GlobalUtils
import com.ralbelor.systemhealthmonitor.utils.MemoryResult
import com.ralbelor.systemhealthmonitor.utils.NetworkResult
import io.reactivex.functions.Consumer

class ProjectFragment : BaseFragment<ProjectView, ProjectPresenter>(), ProjectView,
    SwipeRefreshLayout.OnRefreshListener {

    /**
     * Shared by getCpuAverage and getRamAverage, so it holds whichever ran last.
     */
    private var average: Float = 0F
    private lateinit var lytIndex: LinearLayout
    private var txtMinimum: TextView? = null
    private var txtAverage: TextView? = null
    private var txtMaximum: TextView? = null

    private var averageBytesRecv = 0f
    private var averageBytesSent = 0f
    private var averageWriteBytes = 0f
    private var averageReadBytes = 0f
    /**
     * divideValue and networkType are set by the checkHighest functions and read by every division
     * and label that follows. Each block sets them again before it formats.
     */
    private var divideValue: Int = 0

    private var networkType: String = ""

    private var networkList: MutableList<Network>? = mutableListOf()
    private var cpuUsageList: MutableList<CpuUsage>? = mutableListOf()
    private var diskIoList: MutableList<DiskIo>? = mutableListOf()
    private var ramList: MutableList<Float>? = mutableListOf()

    @SuppressLint("SetTextI18n",
        "ClickableViewAccessibility"
    )
    private fun setNetworkAvgData(name: String) {

        // The txtBytes label shows for network stats and is hidden for disk IO, and lytIndex
        // padding switches with it.
        view!!.findViewById<BoldTextView>(R.id.txtBytes)?.visibility = View.VISIBLE
        lytIndex.setPadding(0, 0, 0, 0)
        val networkData: MutableList<NetworkData> = ArrayList()
        val networkDataMax: MutableList<NetworkData> = ArrayList()
        val networkDataMin: MutableList<NetworkData> = ArrayList()

        sortNetworkData(name)?.let { data ->
            networkData.addAll(data)
        }

        /* Set Data of Minimum Bytes Sent and Recieved */
        if (networkData.size > 0) {

            val bytesSentMin = networkData[networkData.size - 1].bytesSent!!
            val bytesRecievedMin = networkData[networkData.size - 1].bytesRecv!!
            // Picks divideValue and networkType from the larger of the two values, so both numbers
            // on the line share one unit. It must run before the divisions below.
            checkHighestValue(bytesRecievedMin, bytesSentMin)

            var bytesSentDivided = bytesSentMin.toFloat() / divideValue
            var bytesRecievedDivided = bytesRecievedMin.toFloat() / divideValue
            txtMinimum?.text = "${GlobalUtils.currencyFormat(bytesRecievedDivided.toString())} " +
                    "$networkType\n" +
                    "${GlobalUtils.currencyFormat(bytesSentDivided.toString())} " +
                    networkType

            /* Set Data of Maximum Bytes Sent and Recieved */
            networkDataMax.addAll(sortByteSentData(networkData))
            // sortedBy orders ascending with nulls first, so the last element holds the largest
            // received value.
            networkDataMin.addAll(sortByteRecieveData(networkData))
            val bytesSentMax = networkDataMax[networkDataMax.size - 1].bytesSent!!
            val bytesRecievedMax = networkDataMin[networkDataMin.size - 1].bytesRecv!!
            checkHighestValue(bytesRecievedMax, bytesSentMax)

            bytesSentDivided = bytesSentMax.toFloat() / divideValue
            bytesRecievedDivided = bytesRecievedMax.toFloat() / divideValue
            txtMaximum?.text = "${GlobalUtils.currencyFormat(bytesRecievedDivided.toString())} " +
                    "$networkType\n${GlobalUtils.currencyFormat(bytesSentDivided.toString())} " +
                    "$networkType"

            /* Set Data of Average Bytes Sent and Recieved */
            getNetworkAverage(networkData)
            // The unit is chosen from the raw averages before they are divided in place below.
            // Swapping this with the divisions would pick the unit from already scaled values.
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
    private fun setDiskIo() {

        val diskIoData: MutableList<DiskIo> = ArrayList()
        view!!.findViewById<BoldTextView>(R.id.txtBytes)?.visibility = View.GONE
        // Top padding of 40 applies only to the disk IO view. The network view resets it to 0.
        lytIndex.setPadding(0, 40, 0, 0)
        val networkDataMax: MutableList<DiskIo> = ArrayList()
        val networkDataMin: MutableList<DiskIo> = ArrayList()

        sortDiskIoData()?.let { data ->
            diskIoData.addAll(data)
        }

        /* Set Data of Minimum Bytes Written and Read */
        if (diskIoData.size > 0) {

            val bytesSentMin = diskIoData[diskIoData.size - 1].writeByte!!.toFloat()
            val bytesRecievedMin = diskIoData[diskIoData.size - 1].readByte!!.toFloat()
            checkHighestDiskIoValue(bytesSentMin, bytesRecievedMin)

            var bytesSentDivided = bytesSentMin.toFloat() / divideValue
            var bytesRecievedDivided = bytesRecievedMin.toFloat() / divideValue
            txtMinimum?.text = "${GlobalUtils.currencyFormat(bytesSentDivided.toString())} $networkType" +
                    "\n${GlobalUtils.currencyFormat(bytesRecievedDivided.toString())} " +
                    networkType

            /* Set Data of Maximum Bytes Written and Read */
            networkDataMax.addAll(sortWriteByteData(diskIoData))
            networkDataMin.addAll(sortReadByteData(diskIoData))
            val bytesSentMax = networkDataMax[networkDataMax.size - 1].writeByte!!.toFloat()
            val bytesRecievedMax = networkDataMin[networkDataMin.size - 1].readByte!!.toFloat()
            checkHighestDiskIoValue(bytesSentMax, bytesRecievedMax)

            bytesSentDivided = bytesSentMax.toFloat() / divideValue
            bytesRecievedDivided = bytesRecievedMax.toFloat() / divideValue
            txtMaximum?.text = "${GlobalUtils.currencyFormat(bytesSentDivided.toString())} " +
                    "$networkType\n${GlobalUtils.currencyFormat(bytesRecievedDivided.toString())} $networkType"

            /* Set Data of Average Bytes Written and Read */
            getDiskIoAverage(diskIoData)
            // The averages are truncated to Long only to pick the unit. The displayed values keep
            // their fractions.
            checkHighestValue(averageWriteBytes.toLong(), averageReadBytes.toLong())
            averageWriteBytes /= divideValue
            averageReadBytes /= divideValue

            txtAverage?.text = "${GlobalUtils.currencyFormat(averageWriteBytes.toString())} " +
                    "${networkType}\n" +
                    "${GlobalUtils.currencyFormat(averageReadBytes.toString())} $networkType"
        }


    }

    /**
     * Takes the larger of the two values. On a tie the second argument is used, which has the same
     * value.
     */
    private fun checkHighestDiskIoValue(highestBytesRecv: Float, highestBytesSent: Float) {

        var highestValue: Float? = null
        when {
            highestBytesRecv > highestBytesSent -> {
                highestValue = highestBytesRecv
            }
            highestBytesRecv < highestBytesSent -> {
                highestValue = highestBytesSent
            }
            else -> {
                highestValue = highestBytesSent
            }
        }

        // Example: a highest value of 5000 gives divideValue 1024 and "KBPS", so 5000 is shown as
        // about 4.88.
        if (highestValue!! < 1024) {
            divideValue = 1
            networkType = "BPS"
        } else if (highestValue in 1025..1048575) {
            divideValue = 1024
            networkType = "KBPS"
        } else {
            divideValue = 1048576
            networkType = "MBPS"
        }
        Log.d("HighestValue", "$highestBytesRecv $highestBytesSent")

    }

    /**
     * Resets both fields first because they persist between calls. Callers here only pass a
     * non-empty list.
     */
    private fun getDiskIoAverage(networkData: List<DiskIo>) {


        averageReadBytes = 0F
        averageWriteBytes = 0F
        for (io in networkData) {
            averageReadBytes += io.readByte!!.toFloat()
            averageWriteBytes += io.writeByte!!.toFloat()
        }

        averageReadBytes /= networkData.size
        averageWriteBytes /= networkData.size
    }

    /**
     * Sums every sample and divides by the count. Example: received values 100 and 300 give an
     * average of 200.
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
     * Returns a new ascending copy by writeByte, with nulls first. The input list keeps its order.
     */
    private fun sortWriteByteData(
        networkDataList: MutableList<DiskIo>
    ): MutableList<DiskIo> {
        val sortedNetworkData: MutableList<DiskIo> = ArrayList()
        sortedNetworkData.clear()
        sortedNetworkData.addAll(networkDataList.sortedBy { it.writeByte?.toFloat() })
        return sortedNetworkData
    }

    private fun sortReadByteData(
        networkDataList: MutableList<DiskIo>
    ): MutableList<DiskIo> {
        val sortedNetworkData: MutableList<DiskIo> = ArrayList()
        sortedNetworkData.clear()
        sortedNetworkData.addAll(networkDataList.sortedBy { it.readByte?.toFloat() })
        return sortedNetworkData
    }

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
     * Same thresholds as checkHighestDiskIoValue but for Long values. A tie uses the sent value.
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

    private fun sortCpuUsageData(): MutableList<CpuUsage> {
        val sortedCpuUsageData: MutableList<CpuUsage> = ArrayList()
        sortedCpuUsageData.addAll(cpuUsageList!!.sortedBy { it.averageUsage })
        return sortedCpuUsageData
    }

    /**
     * averageUsage is filled in by setCpuData, so this must run after it. With an empty list, 0f /
     * 0 leaves average as NaN.
     */
    private fun getCpuAverage(networkData: List<CpuUsage>) {

        average = 0F
        for (data in networkData) {
            average += data.averageUsage!!
        }
        average /= networkData.size
    }

    /**
     * With an empty list, 0f / 0 leaves average as NaN.
     */
    private fun getRamAverage(networkData: List<Float>) {

        average = 0F
        for (data in networkData) {
            average += data
        }
        average /= networkData.size
    }

    private fun setNetworkData(currentMetrics: MutableList<CurrentMetrics>) {
        getNetworkData(currentMetrics).subscribe(Consumer {
            // Clearing and refilling keeps the existing list instance instead of replacing it.
            if (networkList == null) networkList = it
            else {
                networkList?.clear()
                networkList?.addAll(it)
            }
            // The first network is selected by default, and its sorted data is published below.
            networkList?.let { network ->
                network[0].selected = true
            }
            networkAdapter.notifyDataSetChanged()
            networkList?.get(0)?.name?.let { sortNetworkData(it) }?.let { NetworkResult.getInstance().setData(it) }
        }, Consumer<Throwable> { it.printStackTrace() }
        )
    }

    private fun setCpuData(currentMetrics: MutableList<CurrentMetrics>) {
        cpuUsageList?.clear()
        val length = currentMetrics.size
        var average: Float
        for (i in 0 until length) {
            average = 0F
            val cpuUsage = currentMetrics[i].cpuUsage
            // Averages the entries in usage. Example: [20, 40, 60] gives 40.
            for (usage in cpuUsage?.usage!!) average += usage
            average /= cpuUsage.usage!!.size
            // Stored on the CpuUsage object so that sortCpuUsageData and getCpuAverage can read it
            // later.
            cpuUsage.averageUsage = average
            cpuUsage?.let { cpuUsageList?.add(it) }
        }
        cpuUsageList?.let { CpuUsageResult.getInstance().setData(it) }
        // Labels the CPU values as percentages, unlike the byte units chosen for network and disk.
        CpuUsageResult.getInstance().setID("Percent")
    }

    private fun setRamData(currentMetrics: MutableList<CurrentMetrics>) {
        ramList?.clear()
        for (metrics in currentMetrics) {
            for (usage in metrics.memoryUsage!!) {
                // Only the "virtual_memory" entry counts toward the RAM list.
                if (usage.name == "virtual_memory") {
                    // Used share of total as a percentage. Example: used 4 of total 16 gives 25.
                    // If either value is null, nothing is added.
                    val memoryUsage = usage.total?.let { total -> usage.used?.div(total) }?.times(100)

                    memoryUsage?.let {
                        // Formatted and parsed back, so the stored Float is whatever
                        // currencyFormat renders.
                        ramList?.add(GlobalUtils.currencyFormat(it.toString()).toFloat())
                    }

                }
            }
        }
        ramList?.let { MemoryResult.getInstance().setData(it) }
    }

    private fun setDiskIoData(currentMetrics: MutableList<CurrentMetrics>) {
        diskIoList?.clear()
        // Metrics without diskIo are skipped, so diskIoList can be shorter than currentMetrics.
        for (metrics in currentMetrics) metrics.diskIo?.let { diskIoList?.add(it) }
        sortDiskIoData()?.let { DiskIoResult.getInstance().setData(it) }
    }
}
