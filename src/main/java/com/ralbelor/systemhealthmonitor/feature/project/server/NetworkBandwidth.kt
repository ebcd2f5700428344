/*
 * Holds byte and packet counters for one named entry in the network bandwidth list of a metrics
 * snapshot.
 */
package com.ralbelor.systemhealthmonitor.feature.project.server

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class NetworkBandwidth {
    /**
     * The counters are Long, so values beyond the Int range parse without overflow.
     */
    @SerializedName("bytesRecv")
    @Expose
    var bytesRecv: Long? = null

    @SerializedName("bytesSent")
    @Expose
    var bytesSent: Long? = null

    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("packetRecv")
    @Expose
    var packetRecv: Long? = null

    @SerializedName("packetSent")
    @Expose
    var packetSent: Long? = null
}
