// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves:
// a line chart that draws each data set's entries as a polyline scaled to the view.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

public class LineChart extends Chart<LineData> {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(), axisRight = new YAxis();
    private boolean dragEnabled = true;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChart(Context context, AttributeSet attrs) { super(context, attrs); }

    public XAxis getXAxis() { return xAxis; }
    public YAxis getAxisLeft() { return axisLeft; }
    public YAxis getAxisRight() { return axisRight; }
    public boolean isDragEnabled() { return dragEnabled; }
    public void setDragEnabled(boolean enabled) { dragEnabled = enabled; }
    /**
     * These three do nothing here; MPAndroidChart applies them.
     */
    public void setDrawGridBackground(boolean draw) { }
    public void setScaleEnabled(boolean enabled) { }
    public void setPinchZoom(boolean enabled) { }

    /**
     * Unlike MPAndroidChart, this stub draws only straight segments scaled from zero to the
     * largest x and y (never below 1), with no axes, grid, circles, labels or curve modes.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (data == null) return;
        float maxX = 1f, maxY = 1f;
        for (int i = 0; i < data.getDataSetCount(); i++)
            for (Entry e : ((LineDataSet) data.getDataSetByIndex(i)).getValues()) {
                maxX = Math.max(maxX, e.getX());
                maxY = Math.max(maxY, e.getY());
            }
        paint.setStrokeWidth(3f);
        for (int i = 0; i < data.getDataSetCount(); i++) {
            LineDataSet set = (LineDataSet) data.getDataSetByIndex(i);
            paint.setColor(set.getColor());
            Entry last = null;
            for (Entry e : set.getValues()) {
                if (last != null)
                    canvas.drawLine(last.getX() / maxX * getWidth(), getHeight() - last.getY() / maxY * getHeight(),
                        e.getX() / maxX * getWidth(), getHeight() - e.getY() / maxY * getHeight(), paint);
                last = e;
            }
        }
    }
}
