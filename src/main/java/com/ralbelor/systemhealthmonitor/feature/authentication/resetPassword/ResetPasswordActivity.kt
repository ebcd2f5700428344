/*
 * Reset-password screen where the user types a verification code and a new password. Tapping the
 * button first checks connectivity, then hands both trimmed values to the presenter. The presenter
 * reports back through the view methods: it flags a bad field, clears both fields on failure, or
 * opens the login screen. findViews must run before any tap, because the click listener is
 * attached there.
 */
package com.ralbelor.systemhealthmonitor.feature.authentication.resetPassword

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.widget.Button
import android.widget.EditText

import androidx.appcompat.widget.Toolbar

import com.crashlytics.android.Crashlytics
import com.ralbelor.systemhealthmonitor.R
import com.ralbelor.systemhealthmonitor.feature.authentication.forgetPassword.ResetPasswordPresenter
import com.ralbelor.systemhealthmonitor.feature.authentication.forgetPassword.ResetPasswordView
import com.ralbelor.systemhealthmonitor.feature.authentication.login.LoginActivity
import com.ralbelor.systemhealthmonitor.feature.event.EventUtils
import com.ralbelor.systemhealthmonitor.initial.UtilActivity
import com.ralbelor.systemhealthmonitor.utils.CustomDialog
import com.ralbelor.systemhealthmonitor.utils.GlobalUtils
import com.ralbelor.systemhealthmonitor.utils.HideKeyboard

import io.fabric.sdk.android.Fabric

class ResetPasswordActivity : UtilActivity<ResetPasswordView, ResetPasswordPresenter>(), ResetPasswordView {
    private var btnReset: Button? = null
    private var edtVerificationCode: EditText? = null
    private var edtPassword: EditText? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Crashlytics is started through Fabric before the screen sets up its views.
        Fabric.with(this, Crashlytics())
        // Logs a "reset_password" event with an empty label and an empty parameter map.
        EventUtils.addEvent("reset_password", "", this, HashMap())
        setContentView(R.layout.activity_reset_password)
        val hideKeyboard = HideKeyboard(this)
        // HideKeyboard is given the root content view, so its setup covers the whole layout.
        hideKeyboard.setupUI(findViewById(android.R.id.content))
        initToolbar()
        findViews()

    }

    override fun findViews() {
        super.findViews()
        // The reset button is bound through the layout id btnLogin.
        btnReset = findViewById(R.id.btnLogin)
        edtVerificationCode = findViewById(R.id.edtVerificationCode)
        edtPassword = findViewById(R.id.edtPassword)
        btnReset?.setOnClickListener {
            // Without a network, no request is made and a popup shows the no-network message
            // instead.
            if (GlobalUtils.isNetworkAvailable(this))
                presenter?.passwordResetRequest(edtVerificationCode?.text.toString().trim(), edtPassword?.text.toString().trim())
            else
                CustomDialog.showMessagePop(this, getString(R.string.error_no_network))
        }
    }

    override fun navigateToLogin() {
        val intent = Intent(applicationContext, LoginActivity::class.java)
        // With FLAG_ACTIVITY_CLEAR_TOP, if a LoginActivity is already in the back stack, the
        // activities above it are finished and that instance is brought to the front.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
    }

    override fun createPresenter(): ResetPasswordPresenter {
        return ResetPasswordPresenter(this)
    }

    /**
     * error is a string resource id chosen by the caller, so one method can show different
     * password messages.
     */
    override fun showPasswordError(error: Int) {
        edtPassword?.requestFocus()
        edtPassword?.error = getString(error)
    }

    override fun showVerificationCodeError() {
        edtVerificationCode?.requestFocus()
        edtVerificationCode?.error = getString(R.string.error_empty_code)
    }

    /**
     * After a failed reset, both inputs are cleared so the user enters them again from scratch.
     */
    override fun onResetFailure() {
        edtVerificationCode?.setText("")
        edtPassword?.setText("")
    }

    private fun initToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        title = getString(R.string.title_reset_password)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowTitleEnabled(true)
        }
    }

    /**
     * The toolbar's Up arrow behaves like Back, and any other item goes to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        return when (item!!.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }
}
