/*
 * Gson-mapped wrapper whose optional profile is read from the response's "profile" key.
 */
package com.ralbelor.systemhealthmonitor.feature.profile

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ProfileData {
    @SerializedName("profile")
    @Expose
    var profile: Profile?=null
}
