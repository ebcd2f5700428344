/*
 * ViewPager whose swiping can be switched off with setPagingEnabled. When paging is off, both
 * touch hooks return false, so the pager neither claims nor handles touches.
 */
package com.ralbelor.systemhealthmonitor.feature.shared.customViews

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.viewpager.widget.ViewPager

class CustomViewPager(context: Context, attrs: AttributeSet) : ViewPager(context, attrs) {
    /**
     * This starts as true in init, so swiping works until a caller disables it.
     */
    private var enabled: Boolean
    override fun onTouchEvent(event: MotionEvent): Boolean {
        return if (this.enabled) {
            super.onTouchEvent(event)
        } else false
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        return if (this.enabled) {
            super.onInterceptTouchEvent(event)
        } else false
    }

    fun setPagingEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    init {
        enabled = true
    }
}
