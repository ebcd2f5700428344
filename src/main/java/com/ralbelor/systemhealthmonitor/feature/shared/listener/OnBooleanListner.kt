/*
 * Single-method callback that passes a changed Boolean value to its implementer.
 */
package com.ralbelor.systemhealthmonitor.feature.shared.listener

interface OnBooleanListner {
    fun onDataChanged(data: Boolean)
}
