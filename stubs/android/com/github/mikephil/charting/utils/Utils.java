// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves:
// the device's SDK level.
package com.github.mikephil.charting.utils;

public final class Utils {
    public static int getSDKInt() { return android.os.Build.VERSION.SDK_INT; }
}
