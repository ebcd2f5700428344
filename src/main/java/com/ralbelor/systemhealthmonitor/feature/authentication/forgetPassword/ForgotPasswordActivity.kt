/*
 * Hosts the forgot-password screen: it shows the email form, checks connectivity and hands the
 * trimmed email to ForgotPasswordPresenter. The presenter then calls back into this activity
 * through ForgetPasswordView to flag a bad email, clear the field on failure or open
 * ResetPasswordActivity. onCreate must inflate the layout before findViews looks up the widgets
 * and attaches the click handler. The toolbar's home arrow is routed to back navigation.
 */
package com.ralbelor.systemhealthmonitor.feature.authentication.forgetPassword

import android.os.Bundle
import android.view.MenuItem
import android.widget.Button
import android.widget.EditText

import androidx.appcompat.widget.Toolbar

import com.crashlytics.android.Crashlytics
import com.ralbelor.systemhealthmonitor.R
import com.ralbelor.systemhealthmonitor.feature.authentication.resetPassword.ResetPasswordActivity
import com.ralbelor.systemhealthmonitor.feature.event.EventUtils
import com.ralbelor.systemhealthmonitor.initial.UtilActivity
import com.ralbelor.systemhealthmonitor.utils.CustomDialog
import com.ralbelor.systemhealthmonitor.utils.GlobalUtils
import com.ralbelor.systemhealthmonitor.utils.HideKeyboard

import io.fabric.sdk.android.Fabric

import java.util.HashMap

class ForgotPasswordActivity: UtilActivity<ForgetPasswordView, ForgotPasswordPresenter>(),ForgetPasswordView {
    private var edtUsername:EditText? = null
    private var btnReset:Button? = null

    override fun findViews() {
        super.findViews()
        btnReset = findViewById<Button>(R.id.btnReset)
        edtUsername = findViewById(R.id.edtEmail)
        // The network check happens here, so the presenter is only asked to send a request when a
        // connection is reported; otherwise a no-network popup is shown and nothing is sent.
        btnReset?.setOnClickListener {
            if (GlobalUtils.isNetworkAvailable(this)){
               presenter?.passwordResetRequest(edtUsername?.text.toString().trim())
            } else{
            CustomDialog.showMessagePop(this, getString(R.string.error_no_network))
            }
        }
    }


    override fun navigateToPasswordReset() {
       GlobalUtils.navigateActivity(this, false, ResetPasswordActivity::class.java)
    }

    override fun showEmailError(msg: Int) {
        edtUsername?.requestFocus()
        edtUsername?.error = getString(msg)
    }

    override fun onResetFailure() {
        // Called by the presenter after a failed request so the user starts over with an empty
        // email field.
        edtUsername?.setText("")
    }

    private fun initToolbar(){
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        title = getString(R.string.title_reset_password)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowTitleEnabled(true)
    }

    public override fun createPresenter(): ForgotPasswordPresenter {
        return ForgotPasswordPresenter(this)
    }

    /**
     * Logs the screen event before the layout exists; setContentView must come before initToolbar
     * and findViews, because both look up views by id and would get null otherwise.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Fabric.with(this, Crashlytics())
        EventUtils.addEvent("forgot_password", "", this, HashMap())
        setContentView(R.layout.activity_forgot_password)
        HideKeyboard(this).setupUI(findViewById(android.R.id.content))
        initToolbar()
        findViews()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }
}
