/*
 * Wraps the single Server returned under the JSON key serverById; it stays null when the key is
 * absent.
 */
package com.ralbelor.systemhealthmonitor.feature.project.server

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ServerResponse {
    @SerializedName("serverById")
    @Expose
    var serverById: Server? = null
}
