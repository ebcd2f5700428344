/*
 * Builds a photo-source picker dialog as a DialogFragment: onCreateDialog inflates one of two
 * layouts depending on the API level, wraps it in an AlertDialog, styles its window, then looks up
 * the gallery and take-photo rows from the inflated view.
 */
package com.ralbelor.systemhealthmonitor.feature.profile

import android.app.AlertDialog
import android.app.Dialog
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import androidx.fragment.app.DialogFragment

import com.ralbelor.systemhealthmonitor.R

class UploadProfilePictureDialog : DialogFragment() {

    private var originalDialog: AlertDialog? = null
    private var alertDialogBuilder: AlertDialog.Builder? = null
    private var mainView: View? = null
    private var lytChooseGallery: LinearLayout? = null
    private var lytTakePhoto: LinearLayout? = null



    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        alertDialogBuilder = AlertDialog.Builder(activity)
        // Lollipop and newer get a transparent window background; older versions use their own
        // layout with the window background removed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mainView = View.inflate(activity, R.layout.upload_profile_dialog, null)
            alertDialogBuilder?.setView(mainView!!)
            originalDialog = alertDialogBuilder?.create()
            originalDialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        } else {
            mainView = View.inflate(activity, R.layout.upload_profile_kitkat_dialog, null)
            alertDialogBuilder?.setView(mainView!!)
            originalDialog = alertDialogBuilder?.create()
            originalDialog?.window?.setBackgroundDrawable(null)
        }

        // Dims the screen behind the dialog to 0.7, and touches outside the dialog do not dismiss
        // it.
        originalDialog?.window!!.setDimAmount(0.7f)
        originalDialog?.setCanceledOnTouchOutside(false)
        // Must run after mainView is inflated, since the rows are looked up in it.
        findViews()
        return originalDialog as AlertDialog
    }
    private fun findViews() {

        lytChooseGallery = mainView?.findViewById(R.id.lytChooseGallery)
        lytTakePhoto = mainView?.findViewById(R.id.lytTakePhoto)

    }
    private fun eventHandling() {


        lytChooseGallery?.setOnClickListener {
        }
        lytTakePhoto?.setOnClickListener {

        }
    }
}
