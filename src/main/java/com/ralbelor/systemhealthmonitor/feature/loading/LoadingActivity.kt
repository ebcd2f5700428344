/*
 * Start-up screen that decides where the user goes next. onCreate asks the presenter for the
 * profile. The presenter passes the result back to getProfile, which stores the user id, posts the
 * saved FCM token with that id, and records the pinned server. The presenter then calls
 * navigateToDashboard with "dashboard" after the token post, or with "login" after an
 * unauthenticated error leads to an unsubscribe.
 */
package com.ralbelor.systemhealthmonitor.feature.loading

import android.os.Bundle

import com.crashlytics.android.Crashlytics
import com.ralbelor.systemhealthmonitor.R
import com.ralbelor.systemhealthmonitor.feature.authentication.login.LoginActivity
import com.ralbelor.systemhealthmonitor.feature.dashboard.DashboardActivity
import com.ralbelor.systemhealthmonitor.feature.profile.Profile
import com.ralbelor.systemhealthmonitor.initial.UtilActivity
import com.ralbelor.systemhealthmonitor.utils.Constant
import com.ralbelor.systemhealthmonitor.utils.GlobalUtils
import com.ralbelor.systemhealthmonitor.utils.PinnedServerResult

import io.fabric.sdk.android.Fabric

/**
 * this class is for checking authentication status
 */
class LoadingActivity : UtilActivity<LoadingView, LoadingPresenter>(), LoadingView {


    override fun navigateToDashboard(text: String) {
        // Only the exact string "login" opens LoginActivity; any other value opens the dashboard.
        if (text == "login") {

            GlobalUtils.navigateActivity(this, true, LoginActivity::class.java)
        } else {

            GlobalUtils.navigateActivity(this, true, DashboardActivity::class.java)

        }
    }

    /**
     * A null profile does nothing here, so no token is posted and no navigation follows.
     */
    override fun getProfile(profile: Profile?) {
        if (profile != null) {
            GlobalUtils.savePref(Constant.USER_ID, profile.id.toString(), this)
            val jsonObject = GlobalUtils.getJson(GlobalUtils.getFromPref(Constant.FCM_TOKEN, this), profile.id.toString())
            presenter.postToken(jsonObject!!)
            // If a pinned server exists but its ip is null, the stored id is left as it was. Only
            // a missing pinned server clears it to an empty string.
            if (profile.pinnedServer != null) {
                profile.pinnedServer?.ip?.let {
                    PinnedServerResult.getInstance().setID(it)
                }
            } else {
                PinnedServerResult.getInstance().setID("")
            }

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Fabric.with(this, Crashlytics())
        setContentView(R.layout.activity_loading)

        presenter?.getProfile()
    }

    override fun createPresenter(): LoadingPresenter = LoadingPresenter(this)
}
