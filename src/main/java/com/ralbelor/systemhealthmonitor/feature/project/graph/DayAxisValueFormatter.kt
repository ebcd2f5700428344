/*
 * Maps an x-axis value to the entry of labels at its truncated index, so 2.7 gives labels[2]. An
 * index out of range is caught and gives an empty string.
 */
package com.ralbelor.systemhealthmonitor.feature.project.graph

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.ValueFormatter

class DayAxisValueFormatter(private val labels: List<String>) : ValueFormatter() {
    override fun getFormattedValue(value: Float, axis: AxisBase): String {
        var label = ""
        try {
            label = labels[value.toInt()]
        } catch (e: Exception) {
        }
        return label
    }
}
