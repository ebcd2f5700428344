/*
 * Grid layout manager that always reports right-to-left, so cells are placed from the right
 * whatever the device locale.
 */
package com.ralbelor.systemhealthmonitor.feature.shared

import android.content.Context
import android.util.AttributeSet

import androidx.recyclerview.widget.GridLayoutManager

class RtlGridLayoutManager : GridLayoutManager {
    constructor(
        context: Context,
        spanCount: Int
    ) : super(context, spanCount)

    constructor(
        context: Context,
        spanCount: Int,
        orientation: Int,
        reverseLayout: Boolean
    ) : super(context, spanCount, orientation, reverseLayout)

    constructor(
        context: Context,
        attrs: AttributeSet,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes)

    /**
     * Replaces the direction the base class would read from the RecyclerView's own layout
     * direction.
     */
    override fun isLayoutRTL(): Boolean {
        return true
    }
}
