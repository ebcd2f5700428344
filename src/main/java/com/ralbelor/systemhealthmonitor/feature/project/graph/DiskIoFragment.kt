/*
 * Loads disk I/O samples from the DiskIoResult singleton when the view is created, parses the read
 * and write byte strings into floats, chooses a unit divisor from the largest sample, and plots
 * both series on a line chart with touch turned off. The order in onCreateView matters: setList
 * must run before setChart, because setData divides every point by divideValue, which
 * checkHighestValue sets. The lists are fields cleared and refilled on each onCreateView, so a
 * recreated view does not stack old samples on new ones.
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
import com.ralbelor.systemhealthmonitor.feature.project.server.DiskIo
import com.ralbelor.systemhealthmonitor.utils.DiskIoResult
import com.ralbelor.systemhealthmonitor.utils.GlobalUtils
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet

class DiskIoFragment : Fragment() {

    private lateinit var mainView: View
    private lateinit var mChart: LineChart
    private lateinit var txtUnit: TextView

    /**
     * Snapshot of the singleton's data, taken in onCreateView. It is the only source for the two
     * byte lists.
     */
    private var diskIoList: MutableList<DiskIo> = ArrayList()
    private var writeByteList: MutableList<Float> = ArrayList()
    private var readByteList: MutableList<Float> = ArrayList()
    /**
     * Stays 0 until checkHighestValue runs. When both lists are empty it stays 0, but setData then
     * loops over nothing, so no point is divided by it.
     */
    private var divideValue: Int = 0
    private var networkType: String = ""
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        mainView = inflater.inflate(R.layout.fragment_graph, container, false)

        mChart = mainView.findViewById(R.id.lineChart1)
        txtUnit = mainView.findViewById(R.id.txtUnit)

        // Clearing first keeps the copy equal to the singleton's current data even when the same
        // fragment instance inflates its view again.
        diskIoList.clear()
        diskIoList.addAll(DiskIoResult.getInstance().data)

        txtUnit.text = "MB"

        setList()
        setChart()

        return mainView
    }

    private fun setList() {
        // Commas are stripped before parsing, so "1,536" becomes 1536f. Null entries are skipped,
        // so the two lists can differ in length. Text that is not a number makes toFloat throw.
        writeByteList.clear()
        readByteList.clear()
        for (i in diskIoList) {
            i.writeByte?.let { writeByteList.add(it.replace(",", "").toFloat()) }
        }
        for (i in diskIoList) {
            i.readByte?.let { readByteList.add(it.replace(",", "").toFloat()) }
        }

        checkHighestValue()
    }

    private fun checkHighestValue() {
        // An empty list counts as 0 here. Only if both are empty does divideValue stay 0, and the
        // label keep the "MB" set in onCreateView.
        if (writeByteList.size > 0 || readByteList.size > 0) {
            val highestValue: Float
            // Worked example: a write maximum of 2048 and a read maximum of 900 give 2048. That
            // falls in [1024, 1048576), so divideValue is 1024, the label is "KBPS" and the sample
            // is plotted as 2.
            highestValue = maxOf(writeByteList.maxOrNull() ?: 0f, readByteList.maxOrNull() ?: 0f)
            if (highestValue < 1024) {
                divideValue = 1
                networkType = "BPS"
            } else if (1024 <= highestValue && highestValue < 1024 * 1024) {
                divideValue = 1024
                networkType = "KBPS"
            } else {
                divideValue = 1024 * 1024
                networkType = "MBPS"
            }
            txtUnit.text = networkType
            Log.d(
                "HighestValue",
                "${writeByteList.maxOrNull()} ${readByteList.maxOrNull()}"
            )
        }
    }

    private fun setChart() {
        this.mChart.setDrawGridBackground(false)
        this.mChart.description.isEnabled = false

        // disable touch gestures
        this.mChart.setTouchEnabled(false)

        // disable scaling and dragging
        this.mChart.isDragEnabled = false
        this.mChart.setScaleEnabled(false)

        this.mChart.setPinchZoom(false)
        this.mChart.setBackgroundColor(Color.TRANSPARENT)

        this.mChart.legend.isEnabled = false

        val xAxis = this.mChart.xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.setDrawAxisLine(false)
        xAxis.setDrawLabels(false)
        xAxis.setDrawGridLines(false)

        // A granularity of 1 matches the x values, which are whole list indices 0, 1, 2 and so on.
        xAxis.granularity = 1f
        xAxis.valueFormatter = null

        val leftAxis = this.mChart.axisLeft
        leftAxis.textColor = Color.WHITE
        leftAxis.setDrawGridLines(false)
        leftAxis.axisLineColor = Color.WHITE

        val rightAxis = this.mChart.axisRight
        rightAxis.isEnabled = false

        leftAxis.isEnabled = true

        setData(4, 4f)

        this.mChart.animateX(1200)
    }

    private fun setData(count: Int, range: Float) {
        val dataSets = ArrayList<ILineDataSet>()

        // Pass 0 builds the read series and pass 1 the write series. Each pass takes its color
        // from the same index in colors.
        for (i in 0 until 2) {
            val values = ArrayList<Entry>()

            var setName = ""
            if (i == 0) {
                setName = "Read Bytes"
                for (j in readByteList.indices) {
                    // Each point's x is its index in readByteList. The scaled value passes through
                    // GlobalUtils.currencyFormat as a string, and commas are removed from the
                    // result again before it is parsed back to a float.
                    values.add(
                        Entry(
                            j.toFloat(),
                            GlobalUtils.currencyFormat(
                                (readByteList.get(j) / divideValue).toString()
                            )
                                .replace(",", "").toFloat()
                        )
                    )
                }
            } else if (i == 1) {
                setName = "Write Bytes"
                for (j in writeByteList.indices) {
                    values.add(
                        Entry(
                            j.toFloat(),
                            GlobalUtils.currencyFormat(
                                (writeByteList.get(j) / divideValue).toString()
                            )
                                .replace(",", "")
                                .toFloat()
                        )
                    )
                }
            }


            val d = LineDataSet(values, setName)

            d.setDrawCircles(true)
            d.setDrawCircleHole(false)

            val color = colors[i % colors.size]

            d.color = color
            // A text size of 0 hides the per-point value labels, while circles still mark each
            // sample.
            d.valueTextSize = 0f
            d.valueTextColor = Color.WHITE
            d.circleColor = color

            dataSets.add(d)
        }

        val data = LineData(dataSets)
        this.mChart.data = data
    }

    /**
     * As a property initializer, this array is filled when the fragment is constructed, so it is
     * ready before onCreateView calls setData, even though it is declared below it.
     */
    private val colors = intArrayOf(
        Color.rgb(242, 174, 96),
        Color.rgb(241, 93, 93)
    )

}
