/*
 * Callback with two methods, onClicked and onDeleteClicked, each receiving an integer position.
 */
package com.ralbelor.systemhealthmonitor.feature.shared.listener

interface OnCartClickListner {
    fun onClicked(position: Int)
    fun onDeleteClicked(position: Int)
}
