/*
 * Change-password screen that wires the toolbar, three password fields and button, and passes the
 * field texts to ChangePasswordPresenter on each button tap. The presenter calls back through
 * ChangePasswordView to swap between the form and the progress layout, show validation errors,
 * clear the fields and open the login screen. onCreate must set the content view before findViews
 * and eventHandling run.
 */
package com.ralbelor.systemhealthmonitor.feature.changePassword

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout

import androidx.appcompat.widget.Toolbar

import com.ralbelor.systemhealthmonitor.R
import com.ralbelor.systemhealthmonitor.feature.authentication.login.LoginActivity
import com.ralbelor.systemhealthmonitor.feature.shared.listener.DialogListner
import com.ralbelor.systemhealthmonitor.initial.UtilActivity
import com.ralbelor.systemhealthmonitor.utils.CustomDialog
import com.ralbelor.systemhealthmonitor.utils.GlobalUtils

class ChangePasswordActivity : UtilActivity<ChangePasswordView, ChangePasswordPresenter>(),ChangePasswordView {
    private var edtOldPassword: EditText?=null
    private var edtPassword: EditText?=null
    private var edtConfirmPassword: EditText?=null
    private var lytProgress: FrameLayout?=null
    private var lytMain: FrameLayout?=null
    private var btnChangePassword:Button?=null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_password)

        initToolbar()
        findViews()
        // This must follow findViews, because btnChangePassword is null until then and the safe
        // call would attach no listener.
        eventHandling()
    }

    override fun showLoading() {
        super.showLoading()
        lytMain?.visibility = View.GONE
        lytProgress?.visibility = View.VISIBLE
    }

    /**
     * Uses the same swap as showLoading, hiding the form behind the progress layout; hideEmptyView
     * restores the form.
     */
    override fun showEmptyView() {
        super.showEmptyView()
        lytMain?.visibility = View.GONE
        lytProgress?.visibility = View.VISIBLE
    }
    override fun hideEmptyView() {
        super.hideEmptyView()
        lytMain?.visibility = View.VISIBLE
        lytProgress?.visibility = View.GONE
    }

    override fun findViews() {
        super.findViews()
        edtOldPassword = findViewById(R.id.edtOldPassword)
        edtConfirmPassword = findViewById(R.id.edtConfirmPassword)
        edtPassword = findViewById(R.id.edtPassword)
        lytProgress = findViewById(R.id.lytProgress)
        lytMain = findViewById(R.id.lytMain)
        btnChangePassword = findViewById(R.id.btnChangePassword)
    }

    override fun navigateToDashboard() {
        // Opens LoginActivity. The presenter calls this once the unsubscribe request that follows
        // an unauthenticated error succeeds.
        GlobalUtils.navigateActivity(this,true,LoginActivity::class.java)
    }

    private fun eventHandling() {
        btnChangePassword?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // All three texts go to the presenter unchecked; validation and the network check
                // happen there.
                presenter?.changePassword(edtOldPassword?.text.toString(), edtPassword?.text.toString(), edtConfirmPassword?.text.toString())
            }

        })
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // The toolbar's up arrow arrives as android.R.id.home and is handled as a back press.
        // Other items fall through to the default handling.
        return if (item?.itemId == android.R.id.home) {
            onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    private fun initToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        toolbar.title = ""
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled((false))
    }


    override fun createPresenter(): ChangePasswordPresenter {
        return ChangePasswordPresenter(this)
    }

    override fun showPasswordError(error: Int) {
        // error is a string resource id from the presenter's validation result. Pressing OK clears
        // all three fields, so the user retypes even the correct ones.
        CustomDialog.showMessagePop(this,getString(error),object :DialogListner{
            override fun onOkClicked() {
                clearEdittext()
            }

        })
    }

    override fun clearEdittext() {
        edtPassword?.setText("")
        edtConfirmPassword?.setText("")
        edtOldPassword?.setText("")
    }


}
