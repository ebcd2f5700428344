/*
 * Gson response model that maps the JSON key changePassword to a Profile; profile stays null when
 * the key is absent.
 */
package com.ralbelor.systemhealthmonitor.feature.changePassword

import com.ralbelor.systemhealthmonitor.feature.profile.Profile
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ChangePassword {
    @SerializedName("changePassword")
    @Expose
    var profile: Profile? = null
}
