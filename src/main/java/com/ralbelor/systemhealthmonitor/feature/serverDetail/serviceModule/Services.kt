package com.ralbelor.systemhealthmonitor.feature.serverDetail.serviceModule

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Services {
    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("status")
    @Expose
    var status: String? = null

    @SerializedName("description")
    @Expose
    var description: String? = null

    @SerializedName("cpuUsage")
    @Expose
    var cpuUsage: Float? = null

    @SerializedName("memoryUsage")
    @Expose
    var memoryUsage: Float? = null

    /**
     * Not part of the response: whether the row is open on the services screen.
     */
    var isExpanded: Boolean = false
}
