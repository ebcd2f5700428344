/*
 * Holds one Profile in a lazily created shared instance so screens can reuse the last loaded
 * profile; setData stores it, data reads it back, and resetData sets it to null, so readers must
 * handle null.
 */
package com.ralbelor.systemhealthmonitor.utils

import com.ralbelor.systemhealthmonitor.feature.profile.Profile

/**
 * This class is used for caching the profile data for dashboard
 * */
class ProfileResult {

    var profile: Profile? = null

    val data: Profile?
        get() = profile

    fun setData(profile: Profile) {
        this.profile = profile
    }

    fun resetData() {
        profile = null
    }

    companion object {

        private var INSTANCE: ProfileResult? = null

        /**
         * Created on first access; later accesses return the same object.
         */
        val instance: ProfileResult
            get() {
                if (INSTANCE == null) {
                    INSTANCE = ProfileResult()
                }
                return INSTANCE as ProfileResult
            }
    }


}
