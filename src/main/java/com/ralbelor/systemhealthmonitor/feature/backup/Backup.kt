/*
 * Carries one backup record from a reply: the server it belongs to, nested as a Server object,
 * plus status, message and backUpAt, each kept as given or null when absent.
 */
package com.ralbelor.systemhealthmonitor.feature.backup

import com.ralbelor.systemhealthmonitor.feature.project.server.Server
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Backup {
    @SerializedName("server")
    @Expose
    var server: Server? = null

    @SerializedName("status")
    @Expose
    var status: String? = null

    @SerializedName("message")
    @Expose
    var message: String? = null

    @SerializedName("backUpAt")
    @Expose
    var backUpAt: String? = null
}
