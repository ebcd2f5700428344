/*
 * Adds a lookup rooted at a given view, for a fragment's inflated layout.
 */
package com.ralbelor.systemhealthmonitor.initial

import android.view.View

interface FragBaseView : BaseView {

    fun findViews(view: View)

}
