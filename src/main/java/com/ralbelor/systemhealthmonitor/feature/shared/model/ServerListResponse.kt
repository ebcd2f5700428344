/*
 * Gson wrapper whose only field, under the JSON key "userServers", holds the ServerData payload.
 */
package com.ralbelor.systemhealthmonitor.feature.shared.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ServerListResponse {
    @SerializedName("userServers")
    @Expose
    var userServer: ServerData? = null
}
