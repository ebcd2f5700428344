package com.ralbelor.systemhealthmonitor.utils

import android.app.ProgressDialog
import android.content.Context
import com.ralbelor.systemhealthmonitor.R

class ProgressDialogFactory(private val context: Context) {

    private var progressDialog: ProgressDialog? = null

    /**
     * Not cancelable, so back presses and outside taps leave it showing. Only dismiss() closes it.
     */
    init {
        progressDialog = ProgressDialog(
            context, R.style.ProgressDialogStyle
        ).apply {
            setMessage(context.getString(R.string.text_please_wait))
            isIndeterminate = false
            setCancelable(false)
        }


    }

    fun dismiss() {
        progressDialog?.apply {
            if (isShowing) {
                dismiss()
            }
        }
        // After this, show() on this object does nothing. Clearing instance makes the next
        // getInstance build a new dialog.
        progressDialog = null
        instance = null
    }

    fun show() {
        progressDialog?.apply {
            if (!isShowing)
                show()
        }
    }

    companion object {
        private var instance: ProgressDialogFactory? = null

        /**
         * Later calls with the same context get the same dialog; another context gets a new one, so
         * no dialog of a finished activity is shown again.
         */
        fun getInstance(context: Context): ProgressDialogFactory {
            if (instance == null || instance!!.context != context) {
                instance = ProgressDialogFactory(context)
            }
            return instance as ProgressDialogFactory
        }
    }
}
