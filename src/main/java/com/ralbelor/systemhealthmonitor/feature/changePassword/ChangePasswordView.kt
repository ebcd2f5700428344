/*
 * Callbacks ChangePasswordPresenter needs beyond BaseView: errors as resource ids, navigation, and
 * clearing the fields.
 */
package com.ralbelor.systemhealthmonitor.feature.changePassword

import com.ralbelor.systemhealthmonitor.initial.BaseView

interface ChangePasswordView : BaseView {
    fun showPasswordError(error: Int)
    fun navigateToDashboard()
    fun clearEdittext()
}
