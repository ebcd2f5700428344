/*
 * Gson model for an acknowledge result; the flag stays false when the key is absent.
 */
package com.ralbelor.systemhealthmonitor.feature.notification

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Acknowledge {

    @SerializedName("acknowledgeNotification")
    @Expose
    var acknowledgeNotification: Boolean = false
}
