/*
 * Shows CPU readings from the shared CpuUsageResult singleton in an MPAndroidChart LineChart,
 * either as one percentage line or as three load-average lines. Both onCreateView and refreshData
 * copy the singleton's data into list and branch on its ID. The percent path runs setChart and
 * then setData. The other path runs setList to split the load averages into three float lists,
 * then setMultipleChart and setMultipleData. Both chart paths clear the chart, turn off touch,
 * zoom, the legend and the x labels, then animate and redraw.
 */
package com.ralbelor.systemhealthmonitor.feature.project.graph

import android.graphics.Color
import android.graphics.DashPathEffect
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.ralbelor.systemhealthmonitor.R
import com.ralbelor.systemhealthmonitor.feature.project.server.CpuUsage
import com.ralbelor.systemhealthmonitor.utils.CpuUsageResult
import com.ralbelor.systemhealthmonitor.utils.GlobalUtils
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.github.mikephil.charting.utils.Utils

import java.util.ArrayList

class CpuUsageFragment : Fragment() {

    private lateinit var mainView: View
    private lateinit var mChart: LineChart
    private val list: MutableList<CpuUsage> = arrayListOf()
    /**
     * Holds the one-, five- and fifteen-minute load series filled by setList. Each holds only the
     * readings whose value is non-null, so each list can be shorter than list.
     */
    private val oneList: MutableList<Float> = arrayListOf()
    private val fiveList: MutableList<Float> = arrayListOf()
    private val fifteenList: MutableList<Float> = arrayListOf()

    private lateinit var txtUnit: TextView

    /**
     * Line colours, picked by data-set number modulo 3 in setMultipleData.
     */
    private val colors = intArrayOf(
        Color.rgb(158, 199, 108),
        Color.rgb(78, 184, 255),
        Color.rgb(250, 146, 21)
    )

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mainView = inflater.inflate(R.layout.fragment_graph, container, false)
        mChart = mainView.findViewById(R.id.lineChart1)
        txtUnit = mainView.findViewById(R.id.txtUnit)

        // list is refilled from CpuUsageResult here, as refreshData does, so a recreated view
        // does not add the readings twice.
        list.clear()
        list.addAll(CpuUsageResult.getInstance().data)

        // An ID equal to "Percent" draws the single averageUsage line with a % unit. Any other ID
        // draws the load averages with no unit.
        if (CpuUsageResult.getInstance().ID == "Percent") {
            txtUnit.text = "%"
            setChart()
        } else {
            txtUnit.text = ""
            setList()
            setMultipleChart()
        }

        return mainView
    }

    /**
     * Redraws from the current CpuUsageResult contents. onCreateView must have run first, because
     * mChart and txtUnit are lateinit and throw if they are read before being set.
     */
    fun refreshData() {
        list.clear()
        mChart.clear()
        list.addAll(CpuUsageResult.getInstance().data)

        if (CpuUsageResult.getInstance().ID == "Percent"){
            txtUnit.text = "%"
            setChart()
        }else{
            txtUnit.text = ""
            setList()
            setMultipleChart()
        }
    }

    /**
     * Rebuilds the three load lists from list. A reading with no loadAverage, or with a null
     * field, adds nothing to that series. So with readings [1.0, null, 3.0] for one, oneList is
     * [1.0, 3.0] and 3.0 is plotted at x = 1.
     */
    private fun setList(){

        oneList.clear()
        fiveList.clear()
        fifteenList.clear()

        for (m in list) {
            m.loadAverage?.one?.let {
                oneList.add(it.toFloat())
            }

            m.loadAverage?.five?.let {
                fiveList.add(it.toFloat())
            }

            m.loadAverage?.fifteen?.let {
                fifteenList.add(it.toFloat())
            }
        }

    }

    private fun setMultipleChart() {
        mChart.clear()
        mChart.setDrawGridBackground(false)
        mChart.description?.isEnabled = false

        mChart.setTouchEnabled(false)
        mChart.setDragEnabled(false)

        mChart.setScaleEnabled(false)
        mChart.setPinchZoom(false)

        mChart.setBackgroundColor(Color.TRANSPARENT)

        val legend = mChart.legend
        legend?.isEnabled = false

        val xAxis = mChart.xAxis

        xAxis?.position = XAxis.XAxisPosition.BOTTOM
        xAxis?.setDrawAxisLine(false)
        xAxis?.setDrawLabels(false)
        xAxis?.setDrawGridLines(false)
        xAxis?.granularity = 1f
        xAxis?.valueFormatter = null


        val axis = mChart.axisLeft

        axis?.textColor = Color.WHITE
        axis?.setDrawGridLines(false)
        axis?.axisLineColor = Color.WHITE


        mChart.axisRight?.isEnabled = false

        mChart.axisLeft?.isEnabled = true

        setMultipleData(4, 4f)

        mChart.animateX(1200)

        mChart.invalidate()
    }

    private fun setMultipleData(count: Int, range: Float) {

        val dataSets: ArrayList<ILineDataSet> = ArrayList()

        // Each pass builds one LineDataSet. Its x values are indices within its own load list, not
        // within list.
        for (z in 0..3){

            val yVals1: ArrayList<Entry> = arrayListOf()

            var label = ""
            when (z){
                0 -> {
                    for (j in 0 until oneList.size) {
                        val value0 =
                            GlobalUtils.currencyFormat(oneList[j].toString()).replace(",", "")
                        val mult: Float = value0.toFloat()
                        yVals1.add(Entry(j.toFloat(), mult))
                    }

                    label = "One"

                }
                1 -> {
                    for (j in 0 until fiveList.size) {
                        val value0 =
                            GlobalUtils.currencyFormat(fiveList[j].toString()).replace(",", "")
                        val mult: Float = value0.toFloat()
                        yVals1.add(Entry(j.toFloat(), mult))
                    }

                    label = "Five"

                }
                2 -> {
                    for (j in 0 until fifteenList.size) {
                        val value0 =
                            GlobalUtils.currencyFormat(fifteenList[j].toString()).replace(",", "")
                        val mult: Float = value0.toFloat()
                        yVals1.add(Entry(j.toFloat(), mult))
                    }

                    label = "Fifteen"

                }
            }




            // create a dataset and give it a type
            val set1 = LineDataSet(yVals1, label)
            set1.setDrawCircles(true)
            set1.setDrawCircleHole(false)

            // With three colours, z from 0 to 2 each get their own colour, and z = 3 wraps to
            // colors[0].
            val color = colors[z % colors.size]

            set1.color = color
            set1.setCircleColor(color)

            // A value text size of 0 keeps the point values from showing, while the circles are
            // still drawn.
            set1.valueTextSize = 0f
            set1.valueTextColor = Color.WHITE

            dataSets.add(set1)

        }

        // Assigning mChart.data replaces any earlier sets; setMultipleChart then calls invalidate
        // to draw them.
        val data = LineData(dataSets)
        mChart.data = data
    }

    private fun setChart() {

        // Clearing first drops the sets from whichever mode drew last, so switching from load
        // averages to percent leaves no old lines behind.
        mChart.clear()

        mChart.setDrawGridBackground(false)
        val description = mChart.description
        description.isEnabled = false

        mChart.setTouchEnabled(false)
        mChart.setDragEnabled(false)

        mChart.setScaleEnabled(false)
        mChart.setPinchZoom(false)

        mChart.setBackgroundColor(Color.TRANSPARENT)

        val legend = mChart.legend
        legend.isEnabled = false

        val xAxis = mChart.xAxis

        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.setDrawAxisLine(false)
        xAxis.setDrawLabels(false)
        xAxis.setDrawGridLines(false)
        xAxis.granularity = 1f
        xAxis.valueFormatter = null


        val axis = mChart.axisLeft

        axis.textColor = Color.WHITE
        axis.setDrawGridLines(false)
        axis.axisLineColor = Color.WHITE


        mChart.axisRight.isEnabled = false

        mChart.axisLeft.isEnabled = true

        setData(4, 4f)

        mChart.animateX(1200)

        mChart.invalidate()
    }

    /**
     * Builds the percent series with x as the position in list, so a reading whose averageUsage is
     * null leaves a gap. For example, usages [40, null, 55] are plotted at x = 0 and x = 2.
     */
    private fun setData(count: Int, range: Float) {

        val values: ArrayList<Entry> = ArrayList()

        for (i in list.indices) {
            list[i].averageUsage?.let {
                values.add(Entry(i.toFloat(), it.toFloat(), null))
            }
        }

        val set1: LineDataSet

        // If the chart still holds data, its first set is reused and only its entries are swapped,
        // which keeps its styling. notifyDataChanged then recomputes the data's bounds for the new
        // values.
        if (mChart.data != null && mChart.data?.dataSetCount!! > 0) {
            set1 = mChart.data?.getDataSetByIndex(0) as LineDataSet
            set1.values = values
            mChart.data.notifyDataChanged()
        } else {
            // create a dataset and give it a type
            set1 = LineDataSet(values, "")

            set1.setDrawIcons(false)

            set1.mode= LineDataSet.Mode.LINEAR
            set1.cubicIntensity = 0.2f
            set1.setCircleColor(Color.parseColor("#8BD0FF"))
            set1.valueTextSize = 0f
            set1.valueTextColor = Color.WHITE
            set1.setDrawCircles(true)
            set1.setDrawCircleHole(false)
            set1.setDrawFilled(true)
            set1.setHighlightEnabled(false)
            set1.color = Color.parseColor("#8BD0FF")

            set1.formLineWidth = 5f
            set1.setDrawHorizontalHighlightIndicator(false)

            // customize legend entry
            set1.formLineDashEffect = DashPathEffect(floatArrayOf(10f, 5f), 0f)
            set1.formSize = 15f


            // set the filled area
            if (Utils.getSDKInt() >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                // fill drawable only supported on api level 18 and above
                val drawable = ContextCompat.getDrawable(context!!, R.drawable.background_graph)
                // The drawable is looked up through context!!, which throws when the fragment is
                // not attached.
                set1.fillDrawable = drawable
            } else {
                // Older releases get a solid black fill instead.
                set1.fillColor = Color.BLACK
            }

            val dataSets: ArrayList<ILineDataSet> = ArrayList()
            dataSets.add(set1) // add the data sets

            // create a data object with the data sets
            val data = LineData(dataSets)
            // set data
            mChart.data = data
        }
    }
}
