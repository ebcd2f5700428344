/*
 * Gson model for the top-level response, whose data key maps to PinServer.
 */
package com.ralbelor.systemhealthmonitor.feature.server

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PinServerResponse {
    @SerializedName("data")
    @Expose
    var data: PinServer? = null
}
