/*
 * Shows network traffic history as a line chart of bytes received and bytes sent. When the view is
 * created and on each refreshData call, it copies the samples held by the NetworkResult singleton
 * into networkList, splits them into two float lists, picks a unit from the largest sample, and
 * rebuilds the chart from those lists. setList must run before setChart, because the divisor
 * divideValue starts at zero and is only set by checkHighestValue. The lists are fields reused
 * across refreshes and cleared before each refill.
 */
package com.ralbelor.systemhealthmonitor.feature.project.graph

import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.ralbelor.systemhealthmonitor.R
import com.ralbelor.systemhealthmonitor.utils.GlobalUtils
import com.ralbelor.systemhealthmonitor.utils.NetworkResult
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet

class NetworkFragment : Fragment() {


    private var mChart: LineChart? = null
    private var mainView: View? = null
    private var txtUnit: TextView? = null
    /**
     * Divisor applied to every plotted value; it is 1, 1024 or 1048576 once checkHighestValue has
     * run.
     */
    private var divideValue = 0
    private var networkList: MutableList<NetworkData>? = ArrayList()
    private var bytesRecvList: MutableList<Float>? = ArrayList()
    private var bytesSentList: MutableList<Float>? = ArrayList()
    private var networkType = ""

    /**
     * Dataset colors, picked by dataset index modulo 2, so received uses the first and sent the
     * second.
     */
    private var colors = intArrayOf(
        Color.rgb(158, 199, 108),
        Color.rgb(78, 184, 255)
    )

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        mainView = inflater.inflate(
            R.layout.fragment_graph, container, false
        )
        // The non-null assertion makes view creation throw if the layout has no chart with this
        // id.
        mChart = mainView?.findViewById<LineChart>(
            R.id.lineChart1
        )!!
        txtUnit = mainView?.findViewById(
            R.id.txtUnit
        )

        networkList?.clear()
        networkList?.addAll(NetworkResult.getInstance().getData())
        setList()
        setChart()
        return mainView
    }


    /**
     * Clears the chart before refilling so the old datasets are dropped. If this is called before
     * onCreateView, the chart and unit label are still null and the safe calls skip them.
     */
    fun refreshData() {
        networkList?.clear()
        mChart?.clear()
        networkList?.addAll(NetworkResult.getInstance().getData())
        setList()
        setChart()
    }

    /**
     * Null bytesRecv or bytesSent values are skipped, so the two lists can end up with different
     * lengths and each one is plotted by its own index.
     */
    private fun setList() {
        bytesRecvList?.clear()
        bytesSentList?.clear()

        for (networkData in networkList!!) {
            networkData.bytesRecv?.let { bytesRecvList?.add(it.toFloat()) }
        }
        for (networkData in networkList!!) {
            networkData.bytesSent?.let { bytesSentList?.add(it.toFloat()) }
        }
        checkHighestValue()
    }

    private fun checkHighestValue() {
        val highestRecv = bytesRecvList?.maxByOrNull { it }
        val highestSent = bytesSentList?.maxByOrNull { it }
        var highest = 0f
        // If either list is empty, highest stays 0 and the unit falls back to BPS. When the two
        // maxima are equal, the sent maximum is used, which is the same value.
        if (highestRecv != null && highestSent != null) {
            highest = if (highestRecv > highestSent) {
                highestRecv
            } else if (highestRecv < highestSent) {
                highestSent
            } else {
                highestSent
            }
        }
        // For example, a peak of 5000 is at least 1024 and below 1048576, so values are divided by
        // 1024 and shown as KBPS; a peak of 2000000 selects MBPS.
        if (highest < 1024) {
            divideValue = 1
            networkType = "BPS"
        } else if (1024 <= highest && highest < 1048576) {
            divideValue = 1024
            networkType = "KBPS"
        } else {
            divideValue = 1048576
            networkType = "MBPS"
        }
        txtUnit?.text = networkType
        Log.d(
            "HighestValue",
            highestRecv.toString() + " " + highestSent
        )
    }

    /**
     * Chart styling is reapplied on every refresh, and then setData supplies fresh datasets.
     */
    private fun setChart() {
        mChart?.setDrawGridBackground(false)
        // no description text
        mChart?.description?.isEnabled = false
        // disable touch gestures
        mChart?.setTouchEnabled(false)
        // disable scaling and dragging
        mChart?.isDragEnabled = false
        mChart?.setScaleEnabled(false)
        // if disabled, scaling can be done on x- and y-axis separately
        mChart?.setPinchZoom(false)
        mChart?.setBackgroundColor(Color.TRANSPARENT)
        // hide the legend
        mChart?.legend?.isEnabled = false
        val xAxis = mChart?.xAxis
        xAxis?.position = XAxis.XAxisPosition.BOTTOM
        xAxis?.setDrawAxisLine(false)
        xAxis?.setDrawLabels(false)
        xAxis?.setDrawGridLines(false)
        xAxis?.granularity = 1f
        xAxis?.valueFormatter = null
        val leftAxis = mChart?.axisLeft
        leftAxis?.textColor = Color.WHITE
        leftAxis?.setDrawGridLines(false)
        val rightAxis = mChart?.axisRight
        rightAxis?.isEnabled = false
        leftAxis?.axisLineColor = Color.WHITE
        mChart?.axisLeft?.isEnabled = true


        // set data
        setData(4, 4f)

        // refresh the chart
        mChart?.animateX(1200)
        mChart?.invalidate()
    }

    /**
     * The count and range parameters are not read. The loop always builds four datasets: index 0
     * is received, 1 is sent, and 2 and 3 stay empty with blank labels.
     */
    private fun setData(count: Int, range: Float) {
        val dataSets: MutableList<ILineDataSet> = ArrayList()
        for (i in 0..3) {
            var bytesValues: ArrayList<Entry> = ArrayList()
            var label = ""
            if (i == 0) {
                // Each x value is the sample index. Each y value is the raw byte count divided by
                // divideValue (for example 5000 / 1024 gives 4.8828125), passed through
                // GlobalUtils.currencyFormat, stripped of commas and parsed back to a float.
                for (j in 0 until bytesRecvList!!.size) {
                    bytesValues.add(
                        Entry(
                            j.toFloat(),
                            GlobalUtils.currencyFormat((bytesRecvList?.get(j)?.div(divideValue)).toString()).replace(
                                ",",
                                ""
                            ).toFloat()
                        )
                    )
                }
                label = "Bytes Receive"
            } else if (i == 1) {
                for (j in 0 until bytesSentList!!.size) {
                    bytesValues.add(
                        Entry(
                            j.toFloat(),
                            GlobalUtils.currencyFormat((bytesSentList?.get(j)?.div(divideValue)).toString()).replace(
                                ",",
                                ""
                            ).toFloat()
                        )
                    )
                }
                label = "Bytes Sent"
            }

            // create a dataset with its label
            val d1 = LineDataSet(bytesValues, label)

            d1.setDrawCircles(true)
            d1.setDrawCircleHole(false)
            d1.color = colors[i % colors.size]
            d1.setCircleColor(colors[i % colors.size])
            // A text size of zero keeps per-point value labels from showing on the chart.
            d1.valueTextSize = 0F
            d1.valueTextColor = Color.WHITE
            dataSets.add(d1)
        }
        val data = LineData(dataSets)


        // set data
        mChart?.data = data
    }


}
