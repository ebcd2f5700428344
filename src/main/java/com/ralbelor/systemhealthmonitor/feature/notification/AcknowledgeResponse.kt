/*
 * Gson wrapper reading an Acknowledge from the JSON "data" key; it stays null when that key is
 * missing.
 */
package com.ralbelor.systemhealthmonitor.feature.notification

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AcknowledgeResponse {

    @SerializedName("data")
    @Expose
    var acknowledge: Acknowledge? = null

}
