package com.ralbelor.systemhealthmonitor.feature.profile

import com.ralbelor.systemhealthmonitor.initial.BaseView

interface ProfileSettingView: BaseView {
    fun updateProfile(profile: Profile)
    /**
     * This is overloaded with a String? variant below, and a null argument can only resolve to
     * that one.
     */
    fun showPhoneError(error: Int)
    fun navigateToDashboard()
    fun showPhoneError(type: String)
}
