/*
 * Holds the CPU section of a metrics snapshot, which Gson fills from the JSON keys named in the
 * annotations.
 */
package com.ralbelor.systemhealthmonitor.feature.project.server

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CpuUsage {
    @SerializedName("loadAvg")
    @Expose
    var loadAverage: LoadAverage? = null

    @SerializedName("status")
    @Expose
    var status: String? = null

    @SerializedName("usage")
    @Expose
    var usage: List<Float>? = null
    /**
     * Has no Expose or SerializedName, so Gson skips it when built with
     * excludeFieldsWithoutExposeAnnotation and otherwise matches the key averageUsage.
     */
    var averageUsage: Float? = null
}
