/*
 * Single-method callback that passes an integer position together with a Boolean checked state.
 */
package com.ralbelor.systemhealthmonitor.feature.shared.listener

interface OnSwitchListner {
    fun onChecked(postion:Int,isCheckded:Boolean)
}
