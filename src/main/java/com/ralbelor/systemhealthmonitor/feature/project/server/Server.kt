/*
 * Describes one monitored server as Gson reads it from JSON: identity and data-centre fields, an
 * alert state with when it began, the latest CurrentMetrics snapshot, and lists of hosted domains,
 * projects and services. ServerAdapter reads alertType to colour each list row, and ServerResponse
 * wraps a single instance.
 */
package com.ralbelor.systemhealthmonitor.feature.project.server

import com.ralbelor.systemhealthmonitor.feature.project.Project
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Server {
    /**
     * ServerAdapter matches this ignoring case: by substring for critical and down, and by exact
     * equality for warning.
     */
    @SerializedName("alertType")
    @Expose
    var alertType: String? = null

    @SerializedName("alertTypeSince")
    @Expose
    var alertTypeSince: String? = null

    @SerializedName("currentMetrics")
    @Expose
    var currentMetrics: CurrentMetrics? = null

    @SerializedName("dcLocation")
    @Expose
    var dcLocation: String? = null

    @SerializedName("dcName")
    @Expose
    var dcName: String? = null

    /**
     * Several lists use JSON keys unlike their names: hostedSite fills domainList, project fills
     * projectList and service fills serviceList.
     */
    @SerializedName("hostedSite")
    @Expose
    var domainList: List<Domain>? = null

    @SerializedName("id")
    @Expose
    var id: String? = null

    @SerializedName("ip")
    @Expose
    var ip: String? = null

    @SerializedName("lastChecked")
    @Expose
    var lastChecked: String? = null

    @SerializedName("memory")
    @Expose
    var memory: Memory? = null

    @SerializedName("processor")
    @Expose
    var processor: Float? = null

    @SerializedName("project")
    @Expose
    var projectList: List<Project>? = null

    @SerializedName("service")
    @Expose
    var serviceList: List<CmsService>? = null

    @SerializedName("status")
    @Expose
    var status: String? = null

    @SerializedName("storage")
    @Expose
    var storage: String? = null

    @SerializedName("title")
    @Expose
    var title: String? = null

    @SerializedName("updatedAt")
    @Expose
    var updatedAt: String? = null


}
