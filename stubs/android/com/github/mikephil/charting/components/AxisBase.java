// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves:
// an axis's settings.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

public abstract class AxisBase extends ComponentBase {
    private float granularity = 1f;
    private int axisLineColor = 0xFF000000;
    private ValueFormatter valueFormatter;

    public float getGranularity() { return granularity; }
    public void setGranularity(float granularity) { this.granularity = granularity; }
    public int getAxisLineColor() { return axisLineColor; }
    public void setAxisLineColor(int color) { axisLineColor = color; }
    public ValueFormatter getValueFormatter() { return valueFormatter; }
    public void setValueFormatter(ValueFormatter formatter) { valueFormatter = formatter; }
    /**
     * Ignored here; in MPAndroidChart these decide whether the axis line, labels and grid lines
     * are drawn.
     */
    public void setDrawAxisLine(boolean draw) { }
    public void setDrawLabels(boolean draw) { }
    public void setDrawGridLines(boolean draw) { }
}
