/*
 * Edit text that uses the bold font from the app assets at FontConstants.BOLD. Each constructor
 * forwards to the matching framework constructor and then applies the font.
 */
package com.ralbelor.systemhealthmonitor.feature.shared.customViews

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatEditText

import com.ralbelor.systemhealthmonitor.utils.constant.FontConstants

class BoldEditText : AppCompatEditText {
    constructor(context: Context?) : super(context) {
        setFont(context!!)
    }

    constructor(context: Context?, attributeSet: AttributeSet) : super(context, attributeSet) {
        setFont(context!!)
    }

    constructor(context: Context?, attributeSet: AttributeSet, defStyleAttr: Int) : super(
        context,
        attributeSet,
        defStyleAttr
    ) {
        setFont(context!!)
    }

    /**
     * Every constructor reaches this through context!!, so a null context throws
     * NullPointerException.
     */
    private fun setFont(context: Context) {
        typeface = Typeface.createFromAsset(context.assets, FontConstants.BOLD)
    }
}
