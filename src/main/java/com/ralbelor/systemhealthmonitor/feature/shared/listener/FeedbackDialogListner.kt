/*
 * Callback whose single method passes an email, a name and a contact number.
 */
package com.ralbelor.systemhealthmonitor.feature.shared.listener

interface FeedbackDialogListner {
    fun onOkClicked(email:String,name:String,contactNumber:String)
}
