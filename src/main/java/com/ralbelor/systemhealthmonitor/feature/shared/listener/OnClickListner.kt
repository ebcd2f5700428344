/*
 * Single-method callback that passes an integer position when onClicked is called.
 */
package com.ralbelor.systemhealthmonitor.feature.shared.listener

interface OnClickListner {
    fun onClicked(position: Int)
}
