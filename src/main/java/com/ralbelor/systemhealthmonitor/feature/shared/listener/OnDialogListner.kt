/*
 * Single-method callback whose onOkClicked receives one string named json.
 */
package com.ralbelor.systemhealthmonitor.feature.shared.listener

interface OnDialogListner {
    fun onOkClicked(json:String)
}
