/*
 * Swipe-to-refresh layout that stops intercepting a gesture once it moves sideways by more than
 * the system touch slop, so children that scroll horizontally keep the gesture. The down position
 * is stored first, and each later move is measured against it.
 */
package com.ralbelor.systemhealthmonitor.feature.shared.customViews

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import kotlin.math.abs

class CustomSwipeToRefresh : SwipeRefreshLayout {
    /**
     * This is the platform's minimum drag distance in pixels, read once in the constructor.
     */
    private val mTouchSlop: Int
    private var mPrevX = 0f
    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN ->
                mPrevX = MotionEvent.obtain(event).x
            MotionEvent.ACTION_MOVE -> {
                val eventX = event.x
                // For example, with a slop of 24 a 30 px sideways move returns false, while a 10
                // px move falls through to normal refresh handling.
                val xDiff = abs(eventX - mPrevX)
                // Horizontal drags are left to the children
                if (xDiff > mTouchSlop) {
                    return false
                }
            }
        }
        return super.onInterceptTouchEvent(event)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        mTouchSlop = ViewConfiguration.get(context).scaledTouchSlop
    }

}
