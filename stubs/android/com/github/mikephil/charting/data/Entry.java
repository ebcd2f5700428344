// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves:
// one point of a data set.
package com.github.mikephil.charting.data;

import android.graphics.drawable.Drawable;

public class Entry {
    private final float x, y;

    public Entry(float x, float y) { this(x, y, null); }
    public Entry(float x, float y, Drawable icon) { this.x = x; this.y = y; }

    public float getX() { return x; }
    public float getY() { return y; }
}
