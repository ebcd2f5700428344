/*
 * Callback with two parameterless methods, onNegClicked and onPosClicked, that are implemented
 * together.
 */
package com.ralbelor.systemhealthmonitor.feature.shared.listener

interface OnDialogClickListener {
    fun onNegClicked()
    fun onPosClicked()
}
