/*
 * Holds the tokens and timing from a sign-in reply, filled by Gson from the JSON keys named in
 * each SerializedName; any key the reply lacks leaves its field null.
 */
package com.ralbelor.systemhealthmonitor.feature.authentication.login

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AccessToken {
    @SerializedName("accessToken")
    @Expose
    var accessToken: String? = null

    @SerializedName("refreshToken")
    @Expose
    var refreshToken: String? = null

    @SerializedName("expiryTime")
    @Expose
    var expiryTime: Int? = null

    @SerializedName("issuedTime")
    @Expose
    var issuedTime: Long? = null
}
