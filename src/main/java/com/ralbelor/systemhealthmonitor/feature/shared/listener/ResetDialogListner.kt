/*
 * Single-method callback that passes a code and a password string to its implementer.
 */
package com.ralbelor.systemhealthmonitor.feature.shared.listener

interface ResetDialogListner {
    fun onOkClicked(code:String,password:String)
}
