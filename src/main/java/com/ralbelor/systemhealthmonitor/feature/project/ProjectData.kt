/*
 * One page of a project listing: Gson fills projects with Project objects and pagination with the
 * Pagination model, either left null when its key is absent.
 */
package com.ralbelor.systemhealthmonitor.feature.project

import com.ralbelor.systemhealthmonitor.feature.notification.Pagination
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ProjectData {
    @SerializedName("projects")
    @Expose
    var projects: List<Project>? = null

    @SerializedName("pagination")
    @Expose
    var pagination: Pagination? = null
}
