/*
 * Callbacks the loading presenter uses: deliver the fetched profile, and navigate by route name.
 */
package com.ralbelor.systemhealthmonitor.feature.loading

import com.ralbelor.systemhealthmonitor.feature.profile.Profile
import com.ralbelor.systemhealthmonitor.initial.BaseView

interface LoadingView : BaseView {
    fun getProfile(profile: Profile?)
    fun navigateToDashboard(text: String)
}
