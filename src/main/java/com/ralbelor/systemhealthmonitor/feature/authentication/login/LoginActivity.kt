/*
 * Login screen that reads the email and password, hands them to LoginPresenter, and reacts through
 * the LoginView callbacks. onCreate sets the layout, starts an asynchronous Firebase token fetch
 * and wires keyboard hiding before findViews looks up the widgets. findViews also pre-fills saved
 * credentials and attaches the click handlers. On success the presenter calls navigateToDashboard,
 * which stores the credentials when the checkbox is ticked and then opens LoadingActivity.
 */
package com.ralbelor.systemhealthmonitor.feature.authentication.login

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView

import com.crashlytics.android.Crashlytics
import com.ralbelor.systemhealthmonitor.R
import com.ralbelor.systemhealthmonitor.feature.authentication.forgetPassword.ForgotPasswordActivity
import com.ralbelor.systemhealthmonitor.feature.loading.LoadingActivity
import com.ralbelor.systemhealthmonitor.initial.UtilActivity
import com.ralbelor.systemhealthmonitor.utils.Constant
import com.ralbelor.systemhealthmonitor.utils.CustomDialog
import com.ralbelor.systemhealthmonitor.utils.GlobalUtils
import com.ralbelor.systemhealthmonitor.utils.HideKeyboard
import com.google.firebase.iid.FirebaseInstanceId
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.iid.InstanceIdResult

import io.fabric.sdk.android.Fabric

class LoginActivity : UtilActivity<LoginView, LoginPresenter>() , LoginView {


    /**
     * View references stay null until findViews runs, so the handlers below use safe calls on
     * them.
     */
    private var btnLogin: Button? = null
    private var edtUsername: EditText? = null
    private var edtPassword: EditText? = null
    private var chkRememberPassword: CheckBox? = null
    private var txtForgotPassword: TextView? = null

    override fun createPresenter(): LoginPresenter {
        return LoginPresenter(this)
    }


    override fun showPasswordError() {
        edtPassword?.requestFocus()
        edtPassword?.setError(resources.getString(R.string.error_password_empty))
    }

    /**
     * msg is a string resource id supplied by the presenter's email validation, not literal text.
     */
    override fun showEmailError(msg: Int) {
        edtUsername?.requestFocus()
        edtUsername?.setError(getString(msg))
    }

    override fun onLoginFailure() {

    }

    /**
     * Credentials are written to preferences only while the checkbox is ticked at the moment login
     * succeeds; unticking it does not clear values saved earlier.
     */
    override fun navigateToDashboard() {
        if (chkRememberPassword!!.isChecked()) {
            GlobalUtils.savePref(Constant.EMAIL_ADDRESS,edtUsername?.text.toString(),this@LoginActivity)
            GlobalUtils.savePref(Constant.PASSWORD,edtPassword?.text.toString(),this@LoginActivity)
        }
        GlobalUtils.navigateActivity(this@LoginActivity, true, LoadingActivity::class.java)
    }

    /**
     * Fetches the Firebase instance-id token asynchronously and stores it under
     * Constant.FCM_TOKEN; a failed task is logged and returns early, and a null token is not
     * saved.
     */
    private fun getPushNotificationToken() {

        FirebaseInstanceId.getInstance().getInstanceId()
            .addOnCompleteListener(
                OnCompleteListener<InstanceIdResult> { task ->
                    if (!task.isSuccessful) {
                        Log.w("FCM", "getInstanceId failed", task.exception)
                        return@OnCompleteListener
                    }

                    // Get new Instance ID token
                    val token = task.result?.token

                    // Save and log
                    if (token != null) {
                        GlobalUtils.savePref(Constant.FCM_TOKEN,token,this@LoginActivity)
                    }

                    Log.d("FCMToken", token)
                })

    }


    /**
     * Besides finishing the activity, this terminates the whole process with exit code 0.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        finish()
        System.exit(0)
    }

    /**
     * Must run after setContentView, since every lookup here searches the current layout.
     */
    override fun findViews() {
        super.findViews()
        btnLogin = findViewById(R.id.btnLogin)
        edtUsername = findViewById(R.id.edtUsername)
        edtPassword = findViewById(R.id.edtPassword)
        chkRememberPassword = findViewById(R.id.chkRememberPassword)
        txtForgotPassword = findViewById(R.id.txtForgotPassword)




        // Both stored email and password must be non-empty for the form to be pre-filled and the
        // checkbox ticked; if either is missing, the fields stay blank.
        if(!TextUtils.isEmpty(GlobalUtils.getFromPref(Constant.EMAIL_ADDRESS, this@LoginActivity)) && GlobalUtils.getFromPref(Constant.EMAIL_ADDRESS, this@LoginActivity) != null
            && !TextUtils.isEmpty(GlobalUtils.getFromPref(Constant.PASSWORD, this@LoginActivity)) && GlobalUtils.getFromPref(Constant.PASSWORD, this@LoginActivity) != null) {
            chkRememberPassword?.setChecked(true)
            edtUsername?.setText(GlobalUtils.getFromPref(Constant.EMAIL_ADDRESS, this@LoginActivity))
            edtPassword?.setText(GlobalUtils.getFromPref(Constant.PASSWORD, this@LoginActivity))
        }

        //navigate to forgot password screen
        txtForgotPassword?.setOnClickListener{
            GlobalUtils.navigateActivity(this@LoginActivity, false, ForgotPasswordActivity::class.java)
        }


        // Input is trimmed before validation, and the first attempt always passes forceLogin
        // false; without a network connection the presenter is never called and a dialog is shown
        // instead.
        btnLogin?.setOnClickListener {
            if (GlobalUtils.isNetworkAvailable(this@LoginActivity)) {
                presenter?.doLogin(edtUsername?.text.toString().trim(), edtPassword?.text.toString().trim(), false)
            } else {
                CustomDialog.showMessagePop(this@LoginActivity, getString(R.string.error_no_network))
            }

        }


    }



    /**
     * Order matters here: Crashlytics is started first, the layout is set before any findViewById
     * call, and findViews runs last so the widgets exist when the listeners are attached.
     */
    override fun onCreate(savedInstanceState: Bundle?) {


        super.onCreate(savedInstanceState)
        Fabric.with(this, Crashlytics())
        setContentView(R.layout.activity_login)
        getPushNotificationToken()
        val keyboard = HideKeyboard(this)
        val activityContent = findViewById<View>(android.R.id.content)
        keyboard.setupUI(activityContent)
        findViews()


    }
}
