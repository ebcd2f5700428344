/*
 * Single-method callback that passes one email string to its implementer.
 */
package com.ralbelor.systemhealthmonitor.feature.shared.listener

interface ForgetDialogListner {
    fun onOkClicked(email:String)
}
