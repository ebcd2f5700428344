/*
 * Single-method callback that passes an integer position and the new string data.
 */
package com.ralbelor.systemhealthmonitor.feature.shared.listener

interface OnTextChangeListener {
    fun onTextChanged(position: Int, data: String)
}
