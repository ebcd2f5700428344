/*
 * Shows a non-cancelable update prompt over the splash screen, driven by "type" and "version"
 * arguments. onCreate reads the arguments and keeps the host activity. onCreateDialog then builds
 * an AlertDialog from an inflated layout, fills it through findViews and attaches click handlers
 * in eventHandling. A "Force Update" type leaves only the update button, which opens the store
 * listing; any other type also offers skip, which continues through GlobalUtils with the splash
 * activity.
 */
package com.ralbelor.systemhealthmonitor.feature.update

import android.app.Activity
import android.app.Dialog
import android.app.DialogFragment
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.ralbelor.systemhealthmonitor.R
import com.ralbelor.systemhealthmonitor.feature.splash.SplashScreenActivity
import com.ralbelor.systemhealthmonitor.utils.GlobalUtils
import com.ralbelor.systemhealthmonitor.utils.Constant

class UpdateFragment : DialogFragment() {

    private var mainView: View? = null
    private var originalDialog: android.app.AlertDialog? = null

    private var type: String? = null
    private var version: String? = null

    private var txtVersion: TextView? = null
    private lateinit var splashActivity: Activity

    private var btnUpdate: Button? = null
    private var btnSkip: TextView? = null

    private var alertDialogBuilder: android.app.AlertDialog.Builder? = null

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        // The host must be a SplashScreenActivity, or this cast throws; the reference is kept for
        // the skip handler.
        splashActivity = activity as SplashScreenActivity

        // The fragment must be created with an arguments bundle; a missing key leaves the field
        // null.
        type = this.arguments.getString("type")
        version = this.arguments.getString("version")

    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        alertDialogBuilder = android.app.AlertDialog.Builder(activity)

        // Lollipop and later use one layout over a transparent window background, while older
        // versions use a separate layout and clear the background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mainView = android.view.View.inflate(activity, R.layout.addtocart_dialog_layout, null)
            alertDialogBuilder?.setView(mainView!!)
            originalDialog = alertDialogBuilder?.create()
            originalDialog?.getWindow()?.setBackgroundDrawableResource(android.R.color.transparent)
        } else {
            mainView = android.view.View.inflate(activity, R.layout.addtocart_kitkat_dialog_layout, null)
            alertDialogBuilder?.setView(mainView!!)
            originalDialog = alertDialogBuilder?.create()
            originalDialog?.getWindow()?.setBackgroundDrawable(null)
        }

        originalDialog?.getWindow()!!.setDimAmount(0.7f)
        // Neither back nor an outside touch may close the dialog, so only the two buttons end it.
        originalDialog?.setCancelable(false)
        originalDialog?.setCanceledOnTouchOutside(false)
        // The back key is consumed on release; the press itself passes on, but the dialog stays
        // because it is not cancelable.
        originalDialog?.setOnKeyListener(android.content.DialogInterface.OnKeyListener { dialog, keyCode, event ->
            if (keyCode == android.view.KeyEvent.KEYCODE_BACK && event != null) {
                //action_up avoid repeating twice
                if (event.action == android.view.KeyEvent.ACTION_UP) {
                    originalDialog?.setCanceledOnTouchOutside(false)
                    return@OnKeyListener true
                }
            }
            return@OnKeyListener false
        })

        findViews(mainView!!)
        eventHandling()

        return originalDialog as android.app.AlertDialog
    }

    private fun findViews(mainview: View) {
        txtVersion = mainview.findViewById(R.id.txtVersion)
        btnSkip = mainview.findViewById(R.id.btnSkip)
        btnUpdate =mainview.findViewById(R.id.btnUpdate)

        txtVersion?.setText("V-$version")
        // Only the exact string "Force Update" hides skip; null or any other type keeps it
        // visible.
        if (type == "Force Update") {
            btnSkip?.visibility = View.GONE
        }else{
            btnSkip?.visibility = View.VISIBLE
        }
    }

    private fun eventHandling(){
        btnSkip?.setOnClickListener {
            dialog?.dismiss()
            GlobalUtils.isUserLoggedIn(splashActivity)
        }
        btnUpdate?.setOnClickListener {
            dialog?.dismiss()
            val appPackageName = activity.packageName // getPackageName() from Context or Activity object
            // Opens the store app by package name; if no activity handles the market scheme, the
            // fallback opens the web listing built from Constant.address plus the same package
            // name.
            try {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$appPackageName")))
            } catch (anfe: android.content.ActivityNotFoundException) {

                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(Constant.address("https://play.google.com/store/apps/details?id=") + appPackageName)))

            }
        }

    }


}
