package com.ralbelor.systemhealthmonitor.feature.serverDetail

import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import com.ralbelor.systemhealthmonitor.R
import com.ralbelor.systemhealthmonitor.feature.project.graph.NetworkData
import com.ralbelor.systemhealthmonitor.feature.project.server.DiskIo
import com.ralbelor.systemhealthmonitor.initial.UtilActivity
import com.ralbelor.systemhealthmonitor.utils.GlobalUtils
import com.google.android.material.tabs.TabLayout

/**
 * Shows minimum, maximum and average figures for RAM, network and disk I/O, and refreshes on swipe
 * through OnRefreshListener.
 */
class ServerActivity : UtilActivity<ServerView, ServerPresenter>(), ServerView,
    SwipeRefreshLayout.OnRefreshListener {

    private var txtAverage: TextView? = null
    private var txtMinimum: TextView? = null
    private var txtMaximum: TextView? = null
    private var average: Float = 0.toFloat()
    private var averageBytesRecv: Float = 0.toFloat()
    private var averageBytesSent: Float = 0.toFloat()
    private var averageReadBytes: Float = 0.toFloat()
    private var averageWriteBytes: Float = 0.toFloat()
    /**
     * Divisor and unit label set by checkHighestValue or checkHighestDiskIoValue; every formatted
     * byte figure is divided by the divisor picked just before it.
     */
    private var divideValue: Int = 0
    private var txtBytes: TextView? = null
    private var lytIndex: LinearLayout? = null
    private lateinit var networkServerRecyclerView: RecyclerView
    private lateinit var tabLayout: TabLayout
    private lateinit var viewPager: ViewPager
    private var ramList: MutableList<Float>? = ArrayList()
    private var sortedRamList: MutableList<Float>? = ArrayList()

    private var sortedFiveList: MutableList<Float>? = ArrayList()
    private var sortedTenList: MutableList<Float>? = ArrayList()
    private var sortedFifteenList: MutableList<Float>? = ArrayList()

    private var networkType: String = ""

    private fun setRamAvgData() {

        sortedRamList?.clear()
        txtBytes?.visibility = View.GONE
        sortedRamList?.addAll(sortRamData())
        // The minimum is read from the last item of ramList, not from sortedRamList.
        val txtMinimumData = ramList?.get((ramList?.size ?: 0) - 1).toString()

        // When the list is not empty, the maximum is the last item of sortedRamList.
        val txtMaximumData = if (sortedRamList!!.size > 0) sortedRamList?.get(sortedRamList!!.size - 1).toString()
        else sortedRamList?.get(0).toString()

        getRamAverage(sortedRamList)
        txtMaximum?.text = GlobalUtils.currencyFormat(txtMaximumData) + " %"
        txtMinimum?.text = GlobalUtils.currencyFormat(txtMinimumData) + " %"
        txtAverage?.text = GlobalUtils.currencyFormat(average.toString()) + " %"

    }

    /**
     * Returns three lines, in this order: the mean of sortedFiveList, then sortedTenList, then
     * sortedFifteenList. Example: 1, 2 and 3 in sortedFiveList give a first line of 2. An empty
     * list divides 0f by 0, which gives NaN.
     */
    private fun getAverageLoadAvg(): String {
        var one = 0f
        var five = 0f
        var ten = 0f
        sortedFiveList!!.forEach {
            one += it
        }
        sortedFifteenList!!.forEach {
            five += it
        }
        sortedTenList!!.forEach {
            ten += it
        }
        val oneData = one / sortedFiveList?.size!!
        val fiveData = five / sortedFifteenList?.size!!
        val tenTenData = ten / sortedTenList?.size!!

        return GlobalUtils.currencyFormat(oneData.toString()) + "\n" + GlobalUtils.currencyFormat(tenTenData.toString()) + "\n" +
                GlobalUtils.currencyFormat(fiveData.toString())


    }

    private fun setNetworkAvgData(name: String) {

        txtBytes?.visibility = View.VISIBLE
        lytIndex?.setPadding(0, 0, 0, 0)
        val networkDataList = ArrayList<NetworkData>()
        val networkSentDataList = ArrayList<NetworkData>()
        val networkRecvDataList = ArrayList<NetworkData>()

        // Rows are filled only when sortNetworkData returns a non-empty list; otherwise the text
        // views keep their previous values.
        sortNetworkData(name)?.let { networkDataList.addAll(it) }
        if (networkDataList.size > 0) {
            val txtMinimumBytesSent = networkDataList[networkDataList.size - 1].bytesSent!!
            val txtMinimumBytesRecv = networkDataList[networkDataList.size - 1].bytesRecv!!
            // The unit is picked again for each row from the larger of received and sent, so the
            // minimum, maximum and average rows can show different units.
            checkHighestValue(txtMinimumBytesRecv, txtMinimumBytesSent)
            txtMinimum?.text = GlobalUtils.currencyFormat((txtMinimumBytesRecv.toFloat() / divideValue).toString()) + " " + networkType + "\n" + GlobalUtils.currencyFormat((txtMinimumBytesSent.toFloat() / divideValue).toString()) + " " + networkType


            // Sent and received are sorted on their own, so the maximum of each may come from a
            // different entry.
            networkSentDataList.addAll(sortByteSentData(networkDataList))
            networkRecvDataList.addAll(sortByteRecieveData(networkDataList))

            val txtMaximumBytesSent = networkSentDataList[networkSentDataList.size - 1].bytesSent!!
            val txtMaximumBytesRecv = networkRecvDataList[networkRecvDataList.size - 1].bytesRecv!!
            checkHighestValue(txtMaximumBytesRecv, txtMaximumBytesSent)
            txtMaximum?.text = GlobalUtils.currencyFormat((txtMaximumBytesRecv.toFloat() / divideValue).toString()) + " " + networkType + "\n" + GlobalUtils.currencyFormat((txtMaximumBytesSent.toFloat() / divideValue).toString()) + " " + networkType


            getNetworkAverage(networkDataList)
            // The unit is chosen from the raw byte averages, before they are scaled by
            // divideValue.
            checkHighestValue(averageBytesRecv.toLong(), averageBytesSent.toLong())
            averageBytesRecv /= divideValue
            averageBytesSent /= divideValue
            txtAverage?.text = GlobalUtils.currencyFormat((averageBytesRecv).toString()) + " " + networkType + "\n" + GlobalUtils.currencyFormat((averageBytesSent).toString()) + " " + networkType


        }
    }

    private fun setDiskIo() {
        val networkDataList = ArrayList<DiskIo>()
        txtBytes?.visibility = View.GONE
        // Disk I/O hides txtBytes and adds top padding; the network view removes that padding
        // again.
        lytIndex?.setPadding(0, 40, 0, 0)
        val networkSentDataList = ArrayList<DiskIo>()
        val networkRecvDataList = ArrayList<DiskIo>()

        sortDiskIoData()?.let { networkDataList.addAll(it) }
        if (networkDataList.size > 0) {
            // Disk rows list write first, then read; both are passed to checkHighestDiskIoValue,
            // which uses whichever is larger.
            val txtMinimumBytesSent = networkDataList[networkDataList.size - 1].writeByte
            val txtMinimumBytesRecv = networkDataList[networkDataList.size - 1].readByte
            checkHighestDiskIoValue(txtMinimumBytesSent!!.toFloat(), txtMinimumBytesRecv!!.toFloat())
            txtMinimum?.text = GlobalUtils.currencyFormat((txtMinimumBytesSent.toFloat() / divideValue).toString()) + " " + networkType + "\n" + GlobalUtils.currencyFormat((txtMinimumBytesRecv.toFloat() / divideValue).toString()) + " " + networkType


            networkSentDataList.addAll(sortWriteByteData(networkDataList))
            networkRecvDataList.addAll(sortReadByteData(networkDataList))

            val txtMaximumBytesSent = networkSentDataList[networkSentDataList.size - 1].writeByte
            val txtMaximumBytesRecv = networkRecvDataList[networkRecvDataList.size - 1].readByte
            checkHighestDiskIoValue(txtMaximumBytesSent!!.toFloat(), txtMaximumBytesRecv!!.toFloat())
            txtMaximum?.text = GlobalUtils.currencyFormat((txtMaximumBytesSent.toFloat() / divideValue).toString()) + " " + networkType + "\n" + GlobalUtils.currencyFormat((txtMaximumBytesRecv.toFloat() / divideValue).toString()) + " " + networkType


            getDiskIoAverage(networkDataList)
            checkHighestValue(averageWriteBytes.toLong(), averageReadBytes.toLong())
            averageWriteBytes /= divideValue
            averageReadBytes /= divideValue
            txtAverage?.text = GlobalUtils.currencyFormat((averageWriteBytes).toString()) + " " + networkType + "\n" + GlobalUtils.currencyFormat((averageReadBytes).toString()) + " " + networkType


        }
    }



    /**
     * Ascending copy sorted by writeByte; a null key sorts first, so the last item holds the
     * largest value.
     */
    private fun sortWriteByteData(networkDataList: List<DiskIo>): List<DiskIo> {
        var chartData: List<DiskIo> = ArrayList()
        chartData = networkDataList.sortedBy { it.writeByte?.toFloat() }
        return ArrayList(chartData)
    }

    private fun sortReadByteData(networkDataList: List<DiskIo>): List<DiskIo> {
        var chartData: List<DiskIo> = ArrayList()
        chartData = networkDataList.sortedBy { it.readByte?.toFloat() }
        return ArrayList(chartData)
    }
    /**
     * Ascending by bytesRecv; the caller takes the last item as the maximum.
     */
    private fun sortByteRecieveData(networkDataList: List<NetworkData>): List<NetworkData> {
        var chartData: List<NetworkData> = ArrayList()
        chartData = networkDataList.sortedBy { it.bytesRecv }
        return ArrayList(chartData)
    }
    private fun sortByteSentData(networkDataList: List<NetworkData>): List<NetworkData> {
        var chartData: List<NetworkData> = ArrayList()
        chartData = networkDataList.sortedBy { it.bytesSent }
        return ArrayList(chartData)
    }


    /**
     * The larger value picks the unit: below 1024 gives BPS with divisor 1, 1024 to 1048575 gives
     * KBPS with divisor 1024, and above that gives MBPS with divisor 1048576. Example: 5000 gives
     * KBPS, shown as about 4.88.
     */
    private fun checkHighestDiskIoValue(highestBytesRecv: Float, highestBytesSent: Float) {

        // Get Highest
        val highValue = when {
            (highestBytesRecv > highestBytesSent) -> {
                highestBytesRecv
            }
            (highestBytesRecv < highestBytesSent) -> {
                highestBytesSent
            }
            else -> {
                highestBytesSent
            }
        }

        // Calculate Unit
        when {
            highValue < 1024 -> {
                divideValue = 1
                networkType = "BPS"
            }
            (1024..1048575).contains(highValue) -> {
                divideValue = 1024
                networkType = "KBPS"
            }
            else -> {

                divideValue = (1024 * 1024)
                networkType = "MBPS"
            }
        }

        Log.d("HighestValue", "$highestBytesRecv $highestBytesSent")
    }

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

    private fun getNetworkAverage(list: List<NetworkData>) {
        averageBytesRecv = 0.0f
        averageBytesSent = 0.0f
        for (i in list) {
            averageBytesRecv += i.bytesRecv!!
            averageBytesSent += i.bytesSent!!
        }
        // An empty list would give NaN; the callers here only pass non-empty lists.
        averageBytesRecv /= list.size
        averageBytesSent /= list.size


    }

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

    private fun setTabData() {
        setupViewPager(viewPager)
        networkServerRecyclerView.visibility = View.VISIBLE
        initAdapter()
        setCpuLoadData()
        tabLayout.setupWithViewPager(viewPager)
        // setupWithViewPager rebuilds the tabs from the pager adapter, so custom views must be set
        // after it. Tab 1 keeps its default view.
        tabLayout.getTabAt(0)?.setCustomView(R.layout.badge_drawable)
        tabLayout.getTabAt(2)?.setCustomView(R.layout.badge_drawable)

        tabLayout.getTabAt(3)?.setCustomView(R.layout.badge_drawable)


        tabLayout.setTabTextColors(
            ContextCompat.getColor(
                this,
                R.color.white
            ), ContextCompat.getColor(this, R.color.white)
        )
        tabLayout.setTabTextColors(
            ContextCompat.getColor(
                this,
                R.color.white
            ), ContextCompat.getColor(this, R.color.white)
        )
        // Keeps one page on each side of the current one alive.
        viewPager.offscreenPageLimit = 1
    }

}
