// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves:
// a chart View that keeps the data it is given and draws it plainly.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;

public abstract class Chart<T> extends View {
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private boolean touchEnabled = true;
    protected T data;

    public Chart(Context context, AttributeSet attrs) { super(context, attrs); }

    public T getData() { return data; }
    public void setData(T data) { this.data = data; invalidate(); }
    public void clear() { data = null; invalidate(); }
    public Description getDescription() { return description; }
    public Legend getLegend() { return legend; }
    public void setTouchEnabled(boolean enabled) { touchEnabled = enabled; }
    public boolean isTouchEnabled() { return touchEnabled; }
    /**
     * MPAndroidChart animates over the given time; this stub only redraws at once, ignoring
     * duration and easing.
     */
    public void animateX(int millis) { invalidate(); }
    public void animateY(int millis, com.github.mikephil.charting.animation.Easing.EasingFunction easing) { invalidate(); }
}
