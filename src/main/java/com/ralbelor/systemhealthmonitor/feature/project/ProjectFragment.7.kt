package com.ralbelor.systemhealthmonitor.feature.project

import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ralbelor.systemhealthmonitor.R
import com.ralbelor.systemhealthmonitor.feature.project.server.CpuUsage
import com.ralbelor.systemhealthmonitor.feature.shared.customViews.BoldTextView
import com.ralbelor.systemhealthmonitor.initial.BaseFragment
import com.ralbelor.systemhealthmonitor.utils.GlobalUtils

class ProjectFragment : BaseFragment<ProjectView, ProjectPresenter>(), ProjectView,
    SwipeRefreshLayout.OnRefreshListener {

    private lateinit var lytIndex: LinearLayout
    private var txtMaximum: TextView? = null
    private var txtMinimum: TextView? = null
    private var txtAverage: TextView? = null
    /**
     * These lists are declared nullable but start as empty lists, so the `?.` calls below act on
     * real lists.
     */
    private var sortedCpuUsageList: MutableList<CpuUsage>? = ArrayList()
    private var sortedRamList: MutableList<Float>? = ArrayList()
    private var sortedFiveList: MutableList<Float>? = ArrayList()
    private var sortedTenList: MutableList<Float>? = ArrayList()
    private var sortedFifteenList: MutableList<Float>? = ArrayList()
    private var cpuUsageList: MutableList<CpuUsage>? = ArrayList()
    private var ramList: MutableList<Float>? = ArrayList()
    private var average = 0F

    private fun setCpuAvgData() {
        sortedCpuUsageList?.clear()
        sortedCpuUsageList?.addAll(sortCpuUsageData())
        val minimumData = cpuUsageList?.get(cpuUsageList!!.size - 1)?.averageUsage.toString()
        // The lists are sorted ascending, so the last element is the largest value.
        val maximumData: String = if (sortedCpuUsageList?.size!! > 0)
            sortedCpuUsageList?.get(sortedCpuUsageList?.size!! - 1)?.averageUsage.toString()
        else sortedCpuUsageList?.get(0)?.averageUsage.toString()
        // This runs before the texts below are set, because they read `average`.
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

    private fun setCpuLoadAvgData() {
        // setPadding takes pixels, so this is a 35 px top inset rather than dp.
        lytIndex.setPadding(0, 35, 0, 0)
        view!!.findViewById<BoldTextView>(R.id.txtBytes)?.visibility = View.GONE
        sortedFiveList?.clear()
        sortedTenList?.clear()
        sortedFifteenList?.clear()
        sortLoadAvgData()

        val minimumFiveData = cpuUsageList?.get(cpuUsageList!!.size - 1)?.loadAverage?.five.toString()
        val minimumTenData = cpuUsageList?.get(cpuUsageList!!.size - 1)?.loadAverage?.ten.toString()
        val minimumFifteenData = cpuUsageList?.get(cpuUsageList!!.size - 1)?.loadAverage?.fifteen.toString()

        val maximumFiveData = if (sortedFiveList?.size!! > 0)
            sortedFiveList?.get(sortedFiveList?.size!! - 1).toString()
        else sortedFiveList?.get(0).toString()

        val maximumFifteenData = if (sortedFifteenList?.size!! > 0)
            sortedFifteenList?.get(sortedFifteenList?.size!! - 1).toString()
        else sortedFifteenList?.get(0).toString()

        val maximumTenData = if (sortedTenList?.size!! > 0)
            sortedTenList?.get(sortedTenList?.size!! - 1).toString()
        else sortedTenList?.get(0).toString()

        // Each text holds three lines in the order five, ten, fifteen, with no percent sign,
        // unlike the CPU and RAM views.
        txtMaximum?.text =
            "${GlobalUtils.currencyFormat(maximumFiveData)}\n${GlobalUtils.currencyFormat(maximumTenData)}\n${GlobalUtils.currencyFormat(maximumFifteenData)}"
        txtMinimum?.text =
            "${GlobalUtils.currencyFormat(minimumFiveData)}\n${GlobalUtils.currencyFormat(minimumTenData)}\n${GlobalUtils.currencyFormat(minimumFifteenData)}"
        txtAverage?.text = getAverageLoadAvg()

    }

    private fun setRamAvgData() {
        sortedRamList?.clear()
        view!!.findViewById<BoldTextView>(R.id.txtBytes)?.visibility = View.GONE

        sortedRamList?.addAll(sortRamData())
        // ramList is never reordered, because sortRamData sorts a copy.
        val minimumData = ramList?.get(ramList!!.size - 1).toString()
        val maximumData: String = if (sortedRamList?.size!! > 0)
            sortedRamList?.get(sortedRamList?.size!! - 1).toString()
        else sortedRamList?.get(0).toString()
        getRamAverage(sortedRamList)
        txtMaximum?.text = "${GlobalUtils.currencyFormat(maximumData)} %"
        txtMinimum?.text = "${GlobalUtils.currencyFormat(minimumData)} %"
        txtAverage?.text = "${GlobalUtils.currencyFormat(average.toString())} %"

    }


    private fun sortRamData(): List<Float> {
        return ArrayList(ramList?.sortedBy { it })
    }


    /**
     * Null load-average fields are skipped, so the three lists can end up with different lengths.
     */
    private fun sortLoadAvgData() {
        for (item in cpuUsageList!!) {
            item.loadAverage?.ten?.let { sortedTenList?.add(it) }
            item.loadAverage?.fifteen?.let { sortedFifteenList?.add(it) }
            item.loadAverage?.five?.let { sortedFiveList?.add(it) }
        }

        // Sorted copies are taken before clearing, because sortedBy reads from the lists that are
        // cleared next.
        val tenListSort = ArrayList<Float>(sortedTenList?.sortedBy { it })
        val fiveListSort = ArrayList<Float>(sortedFiveList?.sortedBy { it })
        val fifteenListSort =
            ArrayList<Float>(sortedFifteenList?.sortedBy { it })
        sortedTenList?.clear()
        sortedFiveList?.clear()
        sortedFifteenList?.clear()

        sortedFiveList?.addAll(fiveListSort)
        sortedTenList?.addAll(tenListSort)
        sortedFifteenList?.addAll(fifteenListSort)


    }

    /**
     * Each average divides by its own list's size. For example, five = [0.5, 1.0, 1.5] gives 3.0 /
     * 3 = 1.0. With an empty list, the float division 0f / 0 gives NaN instead of throwing.
     */
    private fun getAverageLoadAvg(): String {
        var fifteen = 0f
        var ten = 0f
        var five = 0f
        sortedFiveList!!.forEach {
            five += it
        }
        sortedFifteenList!!.forEach {
            fifteen += it
        }
        sortedTenList!!.forEach {
            ten += it
        }
        val averageFive = five / sortedFiveList!!.size
        val averageFifteen = fifteen / sortedFifteenList!!.size
        val averageTen = ten / sortedTenList!!.size

        return "${GlobalUtils.currencyFormat(averageFive.toString())}\n${
            GlobalUtils.currencyFormat(
                averageTen.toString()
            )
        }\n${GlobalUtils.currencyFormat(averageFifteen.toString())}"

    }

}
