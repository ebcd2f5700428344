/*
 * Gson model that maps the JSON "validateToken" field to a ValidateToken and marks it exposed for
 * serialization.
 */
package com.ralbelor.systemhealthmonitor.feature.authentication.resetPassword

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ResetPassword {

    @SerializedName("validateToken")
    @Expose
    lateinit var validateToken: ValidateToken
}
