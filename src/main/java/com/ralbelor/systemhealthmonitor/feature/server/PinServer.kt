/*
 * Gson model for the payload under a response's data key, carrying its profile object.
 */
package com.ralbelor.systemhealthmonitor.feature.server

import com.ralbelor.systemhealthmonitor.feature.profile.Profile
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PinServer {

    @SerializedName("profile")
    @Expose
    var profile: Profile? = null

}
