// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves:
// what a LineData holds.
package com.github.mikephil.charting.interfaces.datasets;

public interface ILineDataSet { }
