/*
 * Gson model for the project list response; ProjectPresenter reads its projects and pagination
 * total.
 */
package com.ralbelor.systemhealthmonitor.feature.project

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ProjectResponse {
    @SerializedName("userProjects")
    @Expose
     var userProjects: ProjectData? = null
}
