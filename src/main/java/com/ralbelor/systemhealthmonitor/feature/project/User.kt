/*
 * A person's name and phone number as a Gson model; each of the three strings stays null when the
 * reply omits its key.
 */
package com.ralbelor.systemhealthmonitor.feature.project

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class User {
    @SerializedName("firstname")
    @Expose
    var firstname: String? = null

    @SerializedName("lastname")
    @Expose
    var lastname: String? = null

    @SerializedName("phone")
    @Expose
    var phone: String? = null
}
