/*
 * A bookmark as Gson reads it: its id and the bookmarked project, nested as a full Project object;
 * both are null when absent.
 */
package com.ralbelor.systemhealthmonitor.feature.projectDetail

import com.ralbelor.systemhealthmonitor.feature.project.Project
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Bookmark {
    @SerializedName("id")
    @Expose
    var id: String? = null

    @SerializedName("project")
    @Expose
    var project: Project? = null
}
