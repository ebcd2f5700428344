/*
 * Callback interface whose single method, onOkClicked, takes no arguments.
 */
package com.ralbelor.systemhealthmonitor.feature.shared.listener

interface DialogListner {
    fun onOkClicked()
}
