// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves:
// the easing curve of an animation.
package com.github.mikephil.charting.animation;

public class Easing {
    public interface EasingFunction { float getInterpolation(float input); }
    public static final EasingFunction EaseInOutQuad = input ->
        input < 0.5f ? 2f * input * input : 1f - (float) Math.pow(-2f * input + 2f, 2) / 2f;
}
