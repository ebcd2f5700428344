/*
 * Callback with one parameterless method, onClicked, for events that carry no data.
 */
package com.ralbelor.systemhealthmonitor.feature.shared.listener

interface OnClickListenerVoid {
    fun onClicked()
}
