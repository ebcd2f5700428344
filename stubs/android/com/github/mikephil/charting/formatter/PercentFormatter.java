// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves:
// labels a value as a percentage.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.AxisBase;

public class PercentFormatter extends ValueFormatter {
    public PercentFormatter(PieChart chart) { }

    @Override
    public String getFormattedValue(float value, AxisBase axis) { return String.format("%.1f %%", value); }
}
