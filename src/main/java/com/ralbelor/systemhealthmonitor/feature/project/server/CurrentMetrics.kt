/*
 * Holds one snapshot of a server's metrics as Gson maps it from JSON. It nests CPU and disk I/O
 * objects, lists of disk, memory and network readings, and a list of services.
 */
package com.ralbelor.systemhealthmonitor.feature.project.server

import com.ralbelor.systemhealthmonitor.feature.serverDetail.serviceModule.Services
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CurrentMetrics {
    @SerializedName("createdAt")
    @Expose
    var createdAt: String? = null

    @SerializedName("cpuUsage")
    @Expose
    var cpuUsage: CpuUsage? = null

    @SerializedName("diskIo")
    @Expose
    var diskIo: DiskIo? = null

    @SerializedName("diskUsage")
    @Expose
    var diskUsage: List<DiskUsage>? = null

    /**
     * The JSON key is Id with a capital I; Gson matches names by exact case, so a key spelled id
     * leaves this null.
     */
    @SerializedName("Id")
    @Expose
    var id: String? = null

    @SerializedName("memoryUsage")
    @Expose
    var memoryUsage: List<MemoryUsage>? = null

    @SerializedName("networkBandwidth")
    @Expose
    var networkBandwidth: List<NetworkBandwidth>? = null

    @SerializedName("services")
    @Expose
    var services: List<Services>? = null
}
