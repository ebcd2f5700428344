/*
 * Wraps the serverMetrics array; the empty default stays when the key is absent, but an explicit
 * null replaces it.
 */
package com.ralbelor.systemhealthmonitor.feature.project.server

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ServerMetricsResponse {
    @SerializedName("serverMetrics")
    @Expose
    var currentMetricsList: List<CurrentMetrics>? = ArrayList()
}
