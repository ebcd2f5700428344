/*
 * Holds usage for one mount point, as one element of the disk usage list in a metrics snapshot.
 */
package com.ralbelor.systemhealthmonitor.feature.project.server

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class DiskUsage {
    /**
     * diskFree and diskUsed lack Expose, so Gson drops them when built with
     * excludeFieldsWithoutExposeAnnotation.
     */
    @SerializedName("diskFree")
    var diskFree: Float? = null

    @SerializedName("diskPercentage")
    @Expose
    var diskPercentage: Float? = null

    @SerializedName("diskUsed")
    var diskUsed: Float? = null

    @SerializedName("mountPoint")
    @Expose
    var mountPoint: String? = null

    @SerializedName("status")
    @Expose
    var status: String? = null

}
