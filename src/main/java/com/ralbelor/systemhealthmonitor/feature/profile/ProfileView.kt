/*
 * Screen contract for displaying a profile and navigating away.
 */
package com.ralbelor.systemhealthmonitor.feature.profile

import com.ralbelor.systemhealthmonitor.initial.BaseView

interface ProfileView : BaseView {
    fun getProfile(profile: Profile)
    fun navigateToDashboard()
    fun navigateToAcivity()
}
