/*
 * Holds one hosted domain of a server, with its environment and status.
 */
package com.ralbelor.systemhealthmonitor.feature.project.server

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Domain {
    /**
     * Filled from the JSON key serverName, not from a key named after the field.
     */
    @SerializedName("serverName")
    @Expose
    var domainName: String? = null

    @SerializedName("env")
    @Expose
    var env: String? = null

    @SerializedName("status")
    @Expose
    var status: String? = null
}
