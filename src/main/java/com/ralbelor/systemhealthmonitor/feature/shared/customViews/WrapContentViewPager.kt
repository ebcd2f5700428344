/*
 * ViewPager whose height follows its tallest child rather than the height its parent offers.
 */
package com.ralbelor.systemhealthmonitor.feature.shared.customViews

import android.content.Context
import android.util.AttributeSet

import androidx.viewpager.widget.ViewPager

//used to wrap the content height of viewpager
class WrapContentViewPager : ViewPager {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    /**
     * Measures each child at the pager's width with an unbounded height to get its natural height,
     * keeps the largest, and hands that to ViewPager as an exact height; e.g. children of 120 and
     * 300 pixels give a 300-pixel pager, and with no children the height is 0.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var maxHeight = 0

        for (i in 0 until childCount){
            val child = getChildAt(i)
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
            val height = child.measuredHeight
            if (height>maxHeight){
                maxHeight = height
            }
        }

        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY))
    }
}
