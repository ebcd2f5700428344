/*
 * Draws the memory readings held by MemoryResult as a line chart with a filled area under the
 * line. onCreateView inflates the layout, finds the chart and unit label, reads the readings into
 * memoryList and then calls setChart. setChart styles the chart and its axes, then calls setData
 * to build or refresh the one dataset before animating and redrawing.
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
import com.ralbelor.systemhealthmonitor.utils.MemoryResult
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.github.mikephil.charting.utils.Utils

import java.util.ArrayList

class MemoryFragment : Fragment() {

    private lateinit var mainView: View
    private lateinit var mChart: LineChart
    private lateinit var txtUnit: TextView
    /**
     * setData needs this list to be non-null because it forces its size with !!. Null entries
     * inside the list are skipped when plotting.
     */
    private var memoryList: List<Float?>? = ArrayList()
    private var averageList: MutableList<Float> = mutableListOf()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        mainView = inflater.inflate(R.layout.fragment_graph, container, false)
        mChart = mainView.findViewById(R.id.lineChart1)

        txtUnit = mainView.findViewById(R.id.txtUnit)
        // The readings are fetched only here, once each time the view is created.
        memoryList = MemoryResult.getInstance().getData()
        // The unit label is set to "%" whatever values the list holds.
        txtUnit.text = "%"
        // Must run after mChart and memoryList are assigned above, since setChart and setData
        // read both.
        setChart()
        return mainView
    }

    private fun setChart() {
        mChart.setDrawGridBackground(false)
        mChart.description.isEnabled = false
        // With touch, drag, scale and pinch off and the legend and description hidden, the chart
        // only displays data.
        mChart.setTouchEnabled(false)
        mChart.isDragEnabled = false
        mChart.setScaleEnabled(false)
        mChart.setPinchZoom(false)
        mChart.setBackgroundColor(Color.TRANSPARENT)
        mChart.legend.isEnabled = false

        var xAxis: XAxis = mChart.xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.setDrawAxisLine(false)
        xAxis.setDrawLabels(false)
        xAxis.setDrawGridLines(false)
        // A granularity of 1 keeps x steps on whole numbers, which matches the integer list
        // indices that setData uses as x values.
        xAxis.granularity = 1f
        xAxis.valueFormatter = null

        var leftAxis: YAxis = mChart.axisLeft;
        leftAxis.textColor = Color.WHITE
        leftAxis.setDrawGridLines(false)
        leftAxis.axisLineColor = Color.WHITE

        var rightAxis: YAxis = mChart.axisRight;
        rightAxis.isEnabled = false

        leftAxis.isEnabled = true

        // setData has to run before animateX and invalidate so that the animation and redraw use
        // the new entries.
        setData(4, 4f);
        // add animation
        mChart.animateX(1200)
        // dont forget to refresh the drawing
        mChart.invalidate()
    }

    /**
     * Makes one Entry for each non-null reading and uses its list index as x, so gaps keep their
     * place. For example, [10, null, 30] gives points at x=0 and x=2. The points come only from
     * memoryList.
     */
    private fun setData(count: Int, range: Float) {
        val values1 = ArrayList<Entry>()
        for (i in 0 until memoryList?.size!!) {
            val `val` = memoryList?.get(i)
            if (`val` != null) {
                values1.add(Entry(i.toFloat(), `val`))
            }
        }

        val set1: LineDataSet
        // When the chart already has a dataset, only the values of dataset 0 are replaced, so the
        // styling set in the else branch stays. notifyDataChanged recomputes the data bounds after
        // the change.
        if (mChart.data != null && mChart.data.dataSetCount > 0) {
            set1 = mChart.data.getDataSetByIndex(0) as LineDataSet
            set1.values = values1
            mChart.data.notifyDataChanged()
        } else {
            // create a dataset and give it a type
            set1 = LineDataSet(values1, "")

            set1.setDrawIcons(false)

            // line and point colors
            set1.mode = LineDataSet.Mode.LINEAR
            set1.color = Color.parseColor("#8BD0FF")
            set1.circleColor = Color.parseColor("#8BD0FF")

            // customize legend entry
            set1.formLineWidth = 5f
            set1.formSize = 15f

            // text size of values
            set1.valueTextSize = 0f
            set1.valueTextColor = Color.WHITE

            // solid points, no highlighting
            set1.setDrawCircles(true);
            set1.setDrawCircleHole(false);
            set1.setDrawHorizontalHighlightIndicator(false);
            set1.isHighlightEnabled = false;
            // dashed legend form line
            set1.formLineDashEffect = DashPathEffect(floatArrayOf(10f, 5f), 0f)

            // set the filled area
            set1.setDrawFilled(true)
            if (Utils.getSDKInt() >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                // fill drawable only supported on api level 18 and above
                val drawable = ContextCompat.getDrawable(context!!, R.drawable.background_graph)
                set1.fillDrawable = drawable
            } else {
                // Below API 18 a plain black fill is used instead of the drawable.
                set1.fillColor = Color.BLACK
            }
            val dataSets = ArrayList<ILineDataSet>()
            dataSets.add(set1) // add the data sets

            // create a data object with the data sets
            val data = LineData(dataSets)
            // set data
            mChart.data = data
        }


    }
}
