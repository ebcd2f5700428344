/*
 * One memory reading as Gson reads it: a name, a status, and total and used as nullable floats in
 * whatever unit the reply sends.
 */
package com.ralbelor.systemhealthmonitor.feature.project.server

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class MemoryUsage {
    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("status")
    @Expose
    var status: String? = null

    @SerializedName("total")
    @Expose
    var total: Float? = null

    @SerializedName("used")
    @Expose
    var used: Float? = null
}
