/*
 * Shows one pie chart page per DiskUsage entry in a ViewPager, splitting each disk into free and
 * used shares. The pager calls getCount, then instantiateItem for each visible position. That
 * method inflates the chart layout, fills it through setData and adds it to the container. The
 * returned view is also the page key that isViewFromObject compares and destroyItem removes.
 */
package com.ralbelor.systemhealthmonitor.feature.server

import android.content.Context
import android.graphics.Color
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.viewpager.widget.PagerAdapter

import com.ralbelor.systemhealthmonitor.R
import com.ralbelor.systemhealthmonitor.feature.project.server.DiskUsage
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.formatter.PercentFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.github.mikephil.charting.utils.MPPointF

import java.util.ArrayList

class StoragePagerAdapter(var context: Context, var dataList: MutableList<DiskUsage>) :
    PagerAdapter() {
    /**
     * Fetched once from the constructor context and reused for every page inflation.
     */
    var mLayoutInflater =
        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    override fun getCount(): Int {
        return dataList.size
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // Inflated without attaching, because instantiateItem must add the page to the container
        // itself, which happens just before returning.
        val view = mLayoutInflater.inflate(R.layout.adapter_chart, container, false)
        val obj = dataList[position]
        Log.d("object", obj.mountPoint)
        val pieChart = view.findViewById<View>(R.id.pieChart) as PieChart
        pieChart?.let {
            setData(obj, pieChart)
        }
        pieChart?.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
            override fun onValueSelected(e: Entry?, h: Highlight?) {

            }

            override fun onNothingSelected() {

            }

        })
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as LinearLayout)
    }


    /**
     * Converts the disk figures to percentages of their sum and builds a two-slice chart. Both
     * diskFree and diskUsed must be non-null, or the !! on the percentages throws. Example: 30 GB
     * used and 10 GB free give a total of 40, usedPerc 75 and freePerc 25.
     */
    private fun setData(obj: DiskUsage?, pieChart: PieChart) {
        val colors = ArrayList<Int>()
        val values = ArrayList<PieEntry>()
        val totalTemp = intArrayOf(Color.rgb(158, 199, 108), Color.rgb(242, 174, 96))
        // Color order matches entry order below: the first color paints the free slice, the second
        // the used one.
        for (c in totalTemp) colors.add(c)

        // total disk size in GB
        val total =
            obj?.diskFree?.let { free -> obj.diskUsed?.plus(free) }?.div(1073741824f)
        val used = obj?.diskUsed?.div(1073741824f)

        val usedPerc = total?.let { used?.div(it)?.times(100) }

        val free = obj?.diskFree?.div(1073741824f)
        val freePerc = total?.let { free?.div(it)?.times(100) }
        values.add(PieEntry(freePerc!!, "", null))
        values.add(PieEntry(usedPerc!!, "", null))


        val dataSet = PieDataSet(values, null)
        dataSet.setDrawIcons(false)

        dataSet.valueFormatter = PercentFormatter(pieChart)

        dataSet.sliceSpace = 3f
        dataSet.iconsOffset = MPPointF(0f, 40f)
        dataSet.selectionShift = 5f
        dataSet.colors = colors

        val data = PieData(dataSet)
        data.setValueTextSize(11f)
        data.setValueFormatter(PercentFormatter(pieChart))
        // Percent mode shows each value as its share of the sum. The two percentages already add
        // to 100, so the displayed numbers stay the same.
        pieChart.setUsePercentValues(true)
        data.setValueTextColor(Color.WHITE)
        pieChart.setData(data)

        val l = pieChart.getLegend()
        l.setEnabled(false)

        val description = pieChart.getDescription()
        description.setEnabled(false)

        pieChart.centerText = obj?.mountPoint
        pieChart.isRotationEnabled = false
        pieChart.setBackgroundColor(context.resources.getColor(R.color.loginBackground))
        // Clears any selected slice, then forces a redraw with the new data.
        pieChart.highlightValues(null)
        pieChart.invalidate()
    }

}
