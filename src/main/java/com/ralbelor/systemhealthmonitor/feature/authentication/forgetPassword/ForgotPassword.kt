/*
 * Gson-mapped wrapper that reads the optional "forgotPassword" field of a response body into
 * ForgotPasswordData.
 */
package com.ralbelor.systemhealthmonitor.feature.authentication.forgetPassword

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ForgotPassword (

        @Expose
        @SerializedName("forgotPassword")
       var forgotPassword: ForgotPasswordData?= null
)
