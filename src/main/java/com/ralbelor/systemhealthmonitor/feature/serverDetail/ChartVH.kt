/*
 * Holds one row's pie chart and applies its fixed styling once, when the holder is created, so
 * ChartAdapter's binds only swap data. Percent mode is switched on here, which is what lets
 * ChartAdapter pass raw sizes and still show percentages.
 */
package com.ralbelor.systemhealthmonitor.feature.serverDetail

import android.graphics.Color
import android.graphics.Typeface
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.ralbelor.systemhealthmonitor.R
import com.ralbelor.systemhealthmonitor.utils.constant.FontConstants
import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.charts.PieChart

open class ChartVH(itemView: View): RecyclerView.ViewHolder(itemView) {
    var pieChart: PieChart?=null
    init {
        // Both typefaces are loaded from the app's assets for every new holder.
        val tfLight = Typeface.createFromAsset(itemView.context.assets, FontConstants.LIGHT)
        val tfRegular = Typeface.createFromAsset(itemView.context.assets, FontConstants.REGULAR)
        pieChart = itemView.findViewById<View>(R.id.pieChart) as PieChart
        pieChart?.setUsePercentValues(true)
        pieChart?.description?.isEnabled = false
        pieChart?.dragDecelerationFrictionCoef = 0.95f
        pieChart?.setCenterTextTypeface(tfLight)
        pieChart?.legend?.isEnabled = false

        pieChart?.isDrawHoleEnabled = true
        pieChart?.setHoleColor(Color.WHITE)
        pieChart?.setTransparentCircleColor(Color.WHITE)
        pieChart?.setTransparentCircleAlpha(110)
        // Hole and transparent-circle radii are percentages of the pie radius, leaving a
        // translucent band from 58% to 61% just outside the hole.
        pieChart?.holeRadius = 58f
        pieChart?.transparentCircleRadius = 61f
        pieChart?.setDrawCenterText(true)
        pieChart?.setRotationAngle(0f)
        // enable rotation of the chart by touch
        pieChart?.setRotationEnabled(true)
        // Tapping a slice highlights it and reaches the listener that ChartAdapter sets on each
        // bind.
        pieChart?.setHighlightPerTapEnabled(true)
        pieChart?.animateY(1400, Easing.EaseInOutQuad)
        pieChart?.setEntryLabelColor(Color.WHITE)
        pieChart?.setEntryLabelTypeface(tfRegular)
        pieChart?.setEntryLabelTextSize(12f)
    }
}
