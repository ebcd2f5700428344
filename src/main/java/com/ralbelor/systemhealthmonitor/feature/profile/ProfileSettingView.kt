package com.ralbelor.systemhealthmonitor.feature.profile

import com.ralbelor.systemhealthmonitor.initial.BaseView

interface ProfileSettingView: BaseView {
    fun updateProfile(profile: Profile)
    /**
     * Shows a phone validation message, given as a string resource id.
     */
    fun showPhoneError(error: Int)
    fun navigateToDashboard()
    fun showFieldError(type: String)
}
