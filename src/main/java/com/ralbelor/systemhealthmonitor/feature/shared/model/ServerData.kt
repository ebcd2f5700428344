/*
 * Gson model that pairs optional pagination data with a mutable list of Server entries.
 */
package com.ralbelor.systemhealthmonitor.feature.shared.model

import com.ralbelor.systemhealthmonitor.feature.notification.Pagination
import com.ralbelor.systemhealthmonitor.feature.project.server.Server
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ServerData {
    @SerializedName("pagination")
    @Expose
    var pagination: Pagination? = null
    @SerializedName("server")
    @Expose
    var serverList: MutableList<Server>? = null


}
