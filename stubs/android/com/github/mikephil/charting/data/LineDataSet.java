// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves:
// a line's entries, label and look.
package com.github.mikephil.charting.data;

import android.graphics.DashPathEffect;
import android.graphics.drawable.Drawable;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import java.util.List;

public class LineDataSet implements ILineDataSet {
    public enum Mode { LINEAR, STEPPED, CUBIC_BEZIER, HORIZONTAL_BEZIER }
    private List<Entry> values;
    private final String label;
    private Mode mode = Mode.LINEAR;
    private int color = 0xFF8BD0FF, circleColor = 0xFF8BD0FF, valueTextColor, fillColor;
    private float cubicIntensity = 0.2f, valueTextSize = 10f, formLineWidth, formSize;
    private boolean highlightEnabled = true;
    private DashPathEffect formLineDashEffect;
    private Drawable fillDrawable;

    public LineDataSet(List<Entry> values, String label) { this.values = values; this.label = label; }

    public List<Entry> getValues() { return values; }
    public void setValues(List<Entry> values) { this.values = values; }
    public String getLabel() { return label; }
    public Mode getMode() { return mode; }
    public void setMode(Mode mode) { this.mode = mode; }
    public int getColor() { return color; }
    public void setColor(int color) { this.color = color; }
    public int getCircleColor() { return circleColor; }
    public void setCircleColor(int color) { circleColor = color; }
    public int getValueTextColor() { return valueTextColor; }
    public void setValueTextColor(int color) { valueTextColor = color; }
    public int getFillColor() { return fillColor; }
    public void setFillColor(int color) { fillColor = color; }
    public float getCubicIntensity() { return cubicIntensity; }
    public void setCubicIntensity(float intensity) { cubicIntensity = intensity; }
    public float getValueTextSize() { return valueTextSize; }
    public void setValueTextSize(float size) { valueTextSize = size; }
    public float getFormLineWidth() { return formLineWidth; }
    public void setFormLineWidth(float width) { formLineWidth = width; }
    public float getFormSize() { return formSize; }
    public void setFormSize(float size) { formSize = size; }
    public boolean isHighlightEnabled() { return highlightEnabled; }
    public void setHighlightEnabled(boolean enabled) { highlightEnabled = enabled; }
    public DashPathEffect getFormLineDashEffect() { return formLineDashEffect; }
    public void setFormLineDashEffect(DashPathEffect effect) { formLineDashEffect = effect; }
    public Drawable getFillDrawable() { return fillDrawable; }
    public void setFillDrawable(Drawable drawable) { fillDrawable = drawable; }
    /**
     * These five switches do nothing in this stub, while MPAndroidChart uses them to choose
     * whether icons, circles, circle holes, fill and the horizontal highlight line are drawn.
     */
    public void setDrawIcons(boolean draw) { }
    public void setDrawCircles(boolean draw) { }
    public void setDrawCircleHole(boolean draw) { }
    public void setDrawFilled(boolean draw) { }
    public void setDrawHorizontalHighlightIndicator(boolean draw) { }
}
