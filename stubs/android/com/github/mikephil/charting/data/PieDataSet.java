// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves:
// a pie's slices, their colours and look.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.MPPointF;
import java.util.ArrayList;
import java.util.List;

public class PieDataSet {
    private final List<PieEntry> values;
    private final String label;
    private List<Integer> colors = new ArrayList<>();
    private ValueFormatter valueFormatter;
    private float sliceSpace, selectionShift;
    private MPPointF iconsOffset;

    public PieDataSet(List<PieEntry> values, String label) { this.values = values; this.label = label; }

    public List<PieEntry> getValues() { return values; }
    public String getLabel() { return label; }
    public List<Integer> getColors() { return colors; }
    public void setColors(List<Integer> colors) { this.colors = colors; }
    public ValueFormatter getValueFormatter() { return valueFormatter; }
    public void setValueFormatter(ValueFormatter formatter) { valueFormatter = formatter; }
    public float getSliceSpace() { return sliceSpace; }
    public void setSliceSpace(float space) { sliceSpace = space; }
    public float getSelectionShift() { return selectionShift; }
    public void setSelectionShift(float shift) { selectionShift = shift; }
    public MPPointF getIconsOffset() { return iconsOffset; }
    public void setIconsOffset(MPPointF offset) { iconsOffset = offset; }
    /**
     * Ignored in this stub; MPAndroidChart records whether slice icons are drawn.
     */
    public void setDrawIcons(boolean draw) { }
}
