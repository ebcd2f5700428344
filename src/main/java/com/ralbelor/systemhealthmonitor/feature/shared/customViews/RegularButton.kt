/*
 * Button that draws its text in the regular typeface loaded from the app assets at
 * FontConstants.REGULAR. Each constructor lets AppCompatButton finish its setup first and then
 * calls setFont, so this font replaces any typeface set by XML or style.
 */
package com.ralbelor.systemhealthmonitor.feature.shared.customViews

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatButton

import com.ralbelor.systemhealthmonitor.utils.constant.FontConstants

//responsible for set regular font to the Button
class RegularButton : AppCompatButton{

    /**
     * A null context passes super but then fails at context!! with a NullPointerException.
     */
    constructor(context: Context?) : super(context) {
        setFont(context!!)
    }

    constructor(context: Context?,attributeSet: AttributeSet) : super(context,attributeSet){
        setFont(context!!)
    }

    constructor(context: Context?, attributeSet: AttributeSet, defStyleAttr:Int) : super(context,attributeSet,defStyleAttr){
        setFont(context!!)
    }

    /**
     * Loads the asset anew for every button built; nothing is cached here.
     */
    private fun setFont(context: Context){
        this.setTypeface(Typeface.createFromAsset(context.assets, FontConstants.REGULAR))
    }
}
