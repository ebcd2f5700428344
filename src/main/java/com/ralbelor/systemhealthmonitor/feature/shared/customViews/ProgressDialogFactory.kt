/*
 * Keeps one shared, non-cancelable progress dialog, built for a given context, that screens show
 * and hide. getInstance reuses the stored factory while the context is equal and otherwise builds
 * a new one; dismiss hides the dialog and clears both the dialog and the stored factory, so the
 * next getInstance starts fresh.
 */
package com.ralbelor.systemhealthmonitor.feature.shared.customViews

import android.app.ProgressDialog
import android.content.Context

import com.ralbelor.systemhealthmonitor.R

/**
 * One shared dialog; a getInstance call with another context builds a new one in its place.
 */
class ProgressDialogFactory(private val context: Context) {

    companion object {
        private var instance: ProgressDialogFactory?=null

        fun getInstance(context: Context): ProgressDialogFactory{
            // Contexts are compared with equals; e.g. a call from a second Activity replaces the
            // stored factory with one built for that Activity.
            if (instance==null || instance!!.context != context){
                instance = ProgressDialogFactory(context)
            }
            return instance as ProgressDialogFactory
        }
    }

    private var progressDialog: ProgressDialog?=null

    init {
        progressDialog = ProgressDialog(context,R.style.ProgressDialogStyle)
        progressDialog!!.setMessage(context.getString(R.string.text_please_wait))
        progressDialog!!.isIndeterminate = false
        // The user cannot cancel it, so it stays up until dismiss is called.
        progressDialog!!.setCancelable(false)
    }

    fun dismiss(){
        if (progressDialog!=null && progressDialog!!.isShowing){
            progressDialog!!.dismiss()
        }
        progressDialog = null
        instance = null
    }

    fun show(){
        // After dismiss, progressDialog is null and this call does nothing; a new factory from
        // getInstance is needed to show again.
        if(progressDialog!=null && !progressDialog!!.isShowing){
            progressDialog!!.show()
        }
    }
}
