// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves:
// the data set of a pie chart.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.ValueFormatter;

public class PieData {
    private final PieDataSet dataSet;

    public PieData(PieDataSet dataSet) { this.dataSet = dataSet; }

    public PieDataSet getDataSet() { return dataSet; }
    public void setValueTextSize(float size) { }
    public void setValueTextColor(int color) { }
    public void setValueFormatter(ValueFormatter formatter) { dataSet.setValueFormatter(formatter); }
}
