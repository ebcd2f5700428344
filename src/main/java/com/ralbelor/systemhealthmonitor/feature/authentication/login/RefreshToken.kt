/*
 * Gson model for a refresh-token response, with the nested token read from the "refreshToken" key.
 */
package com.ralbelor.systemhealthmonitor.feature.authentication.login

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class RefreshToken {
    @SerializedName("refreshToken")
    @Expose
    var accessToken  : AccessToken  ? = null
}
