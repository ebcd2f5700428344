/*
 * Gson model for a project detail reply; projectById stays null when the key is absent.
 */
package com.ralbelor.systemhealthmonitor.feature.projectDetail

import com.ralbelor.systemhealthmonitor.feature.project.Project
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ProjectDetailResponse {
    @SerializedName("projectById")
    @Expose
    var projectById: Project? = null
}
