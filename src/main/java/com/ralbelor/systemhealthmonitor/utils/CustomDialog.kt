/*
 * Builds and shows modal Android dialogs from three inflated layouts and ties their buttons to
 * DialogListner or OnDialogClickListener callbacks. Every method follows the same path: inflate a
 * layout, set it as the AlertDialog's view, create the dialog, dim the screen behind it, look up
 * the buttons and message view by id, fill in the text, attach click handlers that dismiss the
 * dialog and notify the caller, then show it. showMessagePopAlert is the one exception: it returns
 * the dialog unshown, so the caller decides when to call show(). No state is kept between calls,
 * and each call builds a new dialog.
 */
package com.ralbelor.systemhealthmonitor.utils

import android.content.Context
import android.content.Intent
import android.provider.Settings
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.ralbelor.systemhealthmonitor.R
import com.ralbelor.systemhealthmonitor.feature.shared.listener.DialogListner
import com.ralbelor.systemhealthmonitor.feature.shared.listener.OnDialogClickListener

object CustomDialog {


    /**
     * Uses the two-button logout_custom_dialog layout. Cancel only dismisses and never notifies
     * the listener. OK calls onOkClicked before dismissing. Because setCancelable(false) blocks
     * both the back button and outside taps, only these two buttons can close the dialog.
     */
    fun showConfirmationDialog(context: Context, msg: String, dialogListner: DialogListner) {
        val builder = AlertDialog.Builder(context)
        val dialogView = View.inflate(context, R.layout.logout_custom_dialog, null)
        builder.setView(dialogView)
        val alertDialog = builder.create()
        // The window exists only after create(), so this step must follow it; the !! throws if
        // there is none. A dim amount of 0.7 darkens the screen behind the dialog heavily, though
        // not fully.
        alertDialog.window!!.setDimAmount(0.7f)
        val btnOk = dialogView.findViewById<Button>(R.id.btnOk)
        val btnCancel = dialogView.findViewById<Button>(R.id.btnCancel)
        val message = dialogView.findViewById<TextView>(R.id.msg)
        message.text = msg
        btnCancel.setOnClickListener { alertDialog.dismiss() }

        btnOk.setOnClickListener {
            dialogListner.onOkClicked()
            alertDialog.dismiss()
        }
        alertDialog.setCancelable(false)
        alertDialog.show()
    }

    /**
     * The dialog is built but not shown, so the caller must call show() on the result. Outside
     * taps are ignored, but the back button can still cancel it, and then onOkClicked is never
     * called.
     */
    fun showMessagePopAlert(context: Context, msg: String, dialogListner: DialogListner): AlertDialog {
        val builder = AlertDialog.Builder(context)
        val dialogView = View.inflate(context, R.layout.error_message_layout, null)
        val errorMsg = dialogView.findViewById<TextView>(R.id.error_text)
        val btnYes = dialogView.findViewById<Button>(R.id.btnOk)
        errorMsg.text = msg
        builder.setView(dialogView)
        val alertDialog = builder.create()
        alertDialog.window!!.setDimAmount(0.7f)
        btnYes.setOnClickListener {
            dialogListner.onOkClicked()
            alertDialog.dismiss()
        }
        alertDialog.setCanceledOnTouchOutside(false)
        return alertDialog
    }

    /**
     * Reuses the logout layout with a fixed string resource instead of a caller message. Cancel
     * dismisses first and then calls onNegClicked.
     */
    fun showGPSEnableDialog(context: Context, dialogListner: OnDialogClickListener) {
        val mBuilder = AlertDialog.Builder(context)
        val dialogView = View.inflate(context, R.layout.logout_custom_dialog, null)
        mBuilder.setView(dialogView)
        val alertDialog = mBuilder.create()
        alertDialog.window!!.setDimAmount(0.7f)
        val btnOk = dialogView.findViewById<Button>(R.id.btnOk)
        val btnCancel = dialogView.findViewById<Button>(R.id.btnCancel)
        val message = dialogView.findViewById<TextView>(R.id.msg)
        message.setText(R.string.info_no_gps)
        btnCancel.setOnClickListener {
            alertDialog.dismiss()
            dialogListner.onNegClicked()
        }

        btnOk.setOnClickListener {
            // The location settings screen is launched before the dialog is dismissed and before
            // onPosClicked runs, so the listener is called after the launch has been requested.
            context.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
            alertDialog.dismiss()
            dialogListner.onPosClicked()
        }
        alertDialog.setCancelable(false)
        alertDialog.show()
    }

    /**
     * Behaves the same as showConfirmationDialog: cancel is silent, OK notifies and then
     * dismisses, and only the buttons can close the dialog.
     */
    fun showLoginMessagePop(context: Context, msg: String, dialogListner: DialogListner) {
        val builder = AlertDialog.Builder(context)
        val dialogView = View.inflate(context, R.layout.logout_custom_dialog, null)
        builder.setView(dialogView)
        val alertDialog = builder.create()
        alertDialog.window!!.setDimAmount(0.7f)
        val btnOk = dialogView.findViewById<Button>(R.id.btnOk)
        val btnCancel = dialogView.findViewById<Button>(R.id.btnCancel)
        val message = dialogView.findViewById<TextView>(R.id.msg)
        message.text = msg
        btnCancel.setOnClickListener { alertDialog.dismiss() }

        btnOk.setOnClickListener {
            dialogListner.onOkClicked()
            alertDialog.dismiss()
        }
        alertDialog.setCancelable(false)
        alertDialog.show()
    }

    /**
     * Kotlin picks this overload over the one above by the listener's type. Here OK opens the
     * location source settings before onPosClicked, just as showGPSEnableDialog does, while the
     * message text comes from the caller.
     */
    fun showLoginMessagePop(context: Context, msg: String, dialogListner: OnDialogClickListener) {
        val builder = AlertDialog.Builder(context)
        val dialogView = View.inflate(context, R.layout.logout_custom_dialog, null)
        builder.setView(dialogView)
        val alertDialog = builder.create()
        alertDialog.window!!.setDimAmount(0.7f)
        val btnOk = dialogView.findViewById<Button>(R.id.btnOk)
        val btnCancel = dialogView.findViewById<Button>(R.id.btnCancel)
        val message = dialogView.findViewById<TextView>(R.id.msg)
        message.text = msg
        btnCancel.setOnClickListener {
            alertDialog.dismiss()
            dialogListner.onNegClicked()
        }

        btnOk.setOnClickListener {
            context.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
            alertDialog.dismiss()
            dialogListner.onPosClicked()
        }
        alertDialog.setCancelable(false)
        alertDialog.show()
    }


    /**
     * The !! throws if context is null. There is no listener here: the OK button, outside taps and
     * the back button all just close the dialog.
     */
    fun showMessagePop(context: Context?, msg: String?) {
        val builder = AlertDialog.Builder(context!!)
        val dialogView = View.inflate(context, R.layout.error_message_layout, null)
        val errorMsg = dialogView.findViewById<TextView>(R.id.error_text)
        val btnYes = dialogView.findViewById<Button>(R.id.btnOk)
        errorMsg.text = msg
        builder.setView(dialogView)
        val alertDialog = builder.create()
        alertDialog.window!!.setDimAmount(0.7f)
        btnYes.setOnClickListener { alertDialog.dismiss() }
        alertDialog.setCanceledOnTouchOutside(true)
        alertDialog.show()
    }

    /**
     * Works like showMessagePopAlert but shows the dialog at once. Closing it with the back button
     * skips onOkClicked.
     */
    fun showMessagePop(context: Context, msg: String, dialogListner: DialogListner) {
        val builder = AlertDialog.Builder(context)
        val dialogView = View.inflate(context, R.layout.error_message_layout, null)
        val errorMsg = dialogView.findViewById<TextView>(R.id.error_text)
        val btnYes = dialogView.findViewById<Button>(R.id.btnOk)
        errorMsg.text = msg
        builder.setView(dialogView)
        val alertDialog = builder.create()
        alertDialog.window!!.setDimAmount(0.7f)
        btnYes.setOnClickListener {
            dialogListner.onOkClicked()
            alertDialog.dismiss()
        }
        alertDialog.setCanceledOnTouchOutside(false)
        alertDialog.show()
    }

    /**
     * Uses force_logout_layout. Yes calls onPosClicked and No calls onNegClicked, each before the
     * dismiss. The !! throws on a null context.
     */
    fun showForceLogoutPop(context: Context?, msg: String, dialogListner: OnDialogClickListener) {
        val builder = AlertDialog.Builder(context!!)
        val dialogView = View.inflate(context, R.layout.force_logout_layout, null)
        val errorMsg = dialogView.findViewById<TextView>(R.id.error_text)
        val btnYes = dialogView.findViewById<Button>(R.id.btnOk)
        val btnNo = dialogView.findViewById<Button>(R.id.btnCancel)
        errorMsg.text = msg
        builder.setView(dialogView)
        val alertDialog = builder.create()
        alertDialog.window!!.setDimAmount(0.7f)
        btnYes.setOnClickListener {
            dialogListner.onPosClicked()
            alertDialog.dismiss()
        }
        btnNo.setOnClickListener {
            dialogListner.onNegClicked()
            alertDialog.dismiss()
        }
        // Only outside taps are blocked. The back button can still cancel this dialog without
        // calling either callback.
        alertDialog.setCanceledOnTouchOutside(false)
        alertDialog.show()
    }
}
