// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves:
// a pie chart that draws its data set's slices in their colours, with the centre text.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

public class PieChart extends Chart<PieData> {
    private CharSequence centerText = "";
    private float holeRadius = 50f, transparentCircleRadius = 55f, dragDecelerationFrictionCoef = 0.9f;
    private boolean drawHoleEnabled = true, rotationEnabled = true, usePercentValues;
    private int holeColor = 0xFFFFFFFF;
    private OnChartValueSelectedListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PieChart(Context context, AttributeSet attrs) { super(context, attrs); }

    public CharSequence getCenterText() { return centerText; }
    public void setCenterText(CharSequence text) { centerText = text == null ? "" : text; }
    public float getHoleRadius() { return holeRadius; }
    public void setHoleRadius(float radius) { holeRadius = radius; }
    public float getTransparentCircleRadius() { return transparentCircleRadius; }
    public void setTransparentCircleRadius(float radius) { transparentCircleRadius = radius; }
    public float getDragDecelerationFrictionCoef() { return dragDecelerationFrictionCoef; }
    public void setDragDecelerationFrictionCoef(float coef) { dragDecelerationFrictionCoef = coef; }
    public boolean isDrawHoleEnabled() { return drawHoleEnabled; }
    public void setDrawHoleEnabled(boolean enabled) { drawHoleEnabled = enabled; }
    public boolean isRotationEnabled() { return rotationEnabled; }
    public void setRotationEnabled(boolean enabled) { rotationEnabled = enabled; }
    public boolean isUsePercentValuesEnabled() { return usePercentValues; }
    public void setUsePercentValues(boolean enabled) { usePercentValues = enabled; }
    public void setHoleColor(int color) { holeColor = color; }
    /**
     * Unlike MPAndroidChart, the setters from here through highlightValues do nothing in this
     * stub: no transparent circle, rotation, entry labels or highlight, and
     * setDrawCenterText(false) does not hide the centre text.
     */
    public void setTransparentCircleColor(int color) { }
    public void setTransparentCircleAlpha(int alpha) { }
    public void setDrawCenterText(boolean draw) { }
    public void setCenterTextTypeface(Typeface typeface) { }
    public void setRotationAngle(float angle) { }
    public void setHighlightPerTapEnabled(boolean enabled) { }
    public void setEntryLabelColor(int color) { }
    public void setEntryLabelTypeface(Typeface typeface) { }
    public void setEntryLabelTextSize(float size) { }
    public void highlightValues(Highlight[] highlights) { }
    /**
     * The listener is kept but never called here, whereas MPAndroidChart calls it when a slice is
     * tapped.
     */
    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) { this.listener = listener; }

    /**
     * Unlike MPAndroidChart, no entry labels, values or transparent circle are drawn here.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        RectF box = new RectF(0, 0, size, size);
        if (data != null) {
            float total = 0f, start = -90f;
            for (PieEntry e : data.getDataSet().getValues()) total += e.getY();
            for (int i = 0; i < data.getDataSet().getValues().size(); i++) {
                float sweep = total == 0f ? 0f : data.getDataSet().getValues().get(i).getY() / total * 360f;
                paint.setColor(data.getDataSet().getColors().get(i % data.getDataSet().getColors().size()));
                canvas.drawArc(box, start, sweep, true, paint);
                start += sweep;
            }
        }
        if (drawHoleEnabled) {
            paint.setColor(holeColor);
            canvas.drawCircle(size / 2, size / 2, size / 2 * holeRadius / 100f, paint);
        }
        paint.setColor(0xFF000000);
        paint.setTextSize(size / 10);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(centerText.toString(), size / 2, size / 2, paint);
    }
}
