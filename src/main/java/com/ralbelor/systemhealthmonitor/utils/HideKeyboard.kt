/*
 * Walks a view tree once, depth first, and gives each view that is not an EditText a touch
 * listener that asks the input method manager to close the keyboard for that view's window.
 */
package com.ralbelor.systemhealthmonitor.utils

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

/**
 * Hides the soft keyboard when a touch lands outside an EditText.
 */
class HideKeyboard(private val context: Context) {

    @SuppressLint("ClickableViewAccessibility")
    fun setupUI(view: View) {
        if (view !is EditText) {
            view.setOnTouchListener { v, _ ->
                val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(v.windowToken, 0)
                // Returning false leaves the touch unconsumed, so the view still gets its own
                // clicks and scrolls.
                false
            }
        }
        // The recursion reaches nested layouts; views added to the tree after this call get no
        // listener.
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) setupUI(view.getChildAt(i))
        }
    }
}
