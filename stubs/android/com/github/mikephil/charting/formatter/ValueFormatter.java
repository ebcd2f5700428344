// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves:
// turns an axis or data value into its label.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

public abstract class ValueFormatter {
    public String getFormattedValue(float value, AxisBase axis) { return String.valueOf(value); }
}
