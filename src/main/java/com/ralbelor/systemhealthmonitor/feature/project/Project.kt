/*
 * Holds one project as Gson reads it from JSON: each field takes the key named in its
 * SerializedName, and Expose marks it for a Gson set up to honour that annotation. Every field is
 * nullable and stays null when its key is missing.
 */
package com.ralbelor.systemhealthmonitor.feature.project

import com.ralbelor.systemhealthmonitor.feature.project.server.Server
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Project {
    @SerializedName("bookmark")
    @Expose
    var bookmarked: String? = null
    @SerializedName("id")
    @Expose
    var id: String? = null
    @SerializedName("title")
    @Expose
    var title: String? = null
    @SerializedName("projectImage")
    @Expose
    var projectImage: String? = null
    @SerializedName("clientName")
    @Expose
    var clientName: String? = null
    @SerializedName("server")
    @Expose
    var server: List<Server>? = null
        /**
         * Outside code can read server but not assign it, while Gson still fills the backing field
         * during parsing.
         */
        private set
    @SerializedName("support")
    @Expose
    var support: User? = null
    @SerializedName("projectManager")
    @Expose
    var projectManager: User? = null
    @SerializedName("salesManager")
    @Expose
    var salesManager: User? = null
    @SerializedName("client")
    @Expose
    var client: List<User>? = null

}
