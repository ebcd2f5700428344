/*
 * Binds a list of DiskUsage items to RecyclerView rows, each showing a free-versus-used pie chart.
 * onCreateViewHolder inflates the shared chart layout into a ChartVH, which applies the chart
 * styling once. onBindViewHolder then only supplies each row's data through setData and attaches a
 * fresh selection listener.
 */
package com.ralbelor.systemhealthmonitor.feature.serverDetail

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.ralbelor.systemhealthmonitor.R
import com.ralbelor.systemhealthmonitor.feature.project.server.DiskUsage
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.formatter.PercentFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.github.mikephil.charting.utils.MPPointF

import java.util.ArrayList

class ChartAdapter(private val diskUsageList: List<DiskUsage>?) :
    RecyclerView.Adapter<ChartVH>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChartVH {
        val itemView: View =
            LayoutInflater.from(parent.context).inflate(R.layout.adapter_chart, parent, false)
        return ChartVH(itemView)
    }

    override fun onBindViewHolder(holder: ChartVH, position: Int) {
        setData(diskUsageList?.get(position), holder)
        holder.pieChart?.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
            override fun onValueSelected(e: Entry?, h: Highlight) {

            }

            override fun onNothingSelected() {}
        })
    }

    /**
     * Passes the raw free and used sizes, each divided by 1024³, as slice values rather than
     * percentages; the holder's percent mode turns them into shares. Example: 10 free and 30 used
     * display as 25% and 75%. Both fields must be non-null, or the !! throws.
     */
    private fun setData(obj: DiskUsage?, holder: ChartVH) {
        val colors = ArrayList<Int>()
        val values = ArrayList<PieEntry>()
        val sliceColors = intArrayOf(Color.rgb(158, 199, 108), Color.rgb(242, 174, 96))

        // The first color goes to the free entry and the second to used, matching insertion order.
        for (c in sliceColors) colors.add(c)
        val used = obj?.diskUsed?.div(1073741824)


        val free = obj?.diskFree?.div(1073741824)



        values.add(PieEntry(free!!, "", null))
        values.add(PieEntry(used!!, "", null))


        val dataSet = PieDataSet(values, null)
        dataSet.setDrawIcons(false)
        dataSet.valueFormatter = PercentFormatter(holder.pieChart)
        dataSet.sliceSpace = 3f
        dataSet.iconsOffset = MPPointF(0f, 40f)
        dataSet.selectionShift = 5f
        dataSet.colors = colors

        val data = PieData(dataSet)
        data.setValueTextSize(11f)
        data.setValueTextColor(Color.WHITE)
        holder.pieChart?.setData(data)


        holder.pieChart?.centerText = obj?.mountPoint
        holder.pieChart?.setBackgroundColor(holder.itemView.context.resources.getColor(R.color.loginBackground))
        // Clears any highlight left on a recycled row before redrawing.
        holder.pieChart?.highlightValues(null)
        holder.pieChart?.invalidate()
    }

    override fun getItemCount(): Int {
        // The list passed to the constructor must be non-null here, or the !! throws.
        return diskUsageList?.size!!
    }

}
