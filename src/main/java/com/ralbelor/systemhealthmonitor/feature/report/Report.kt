/*
 * A report's name and creation time, both kept as the strings the reply sends, or null.
 */
package com.ralbelor.systemhealthmonitor.feature.report

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Report {
    @SerializedName("reportName")
    @Expose
    var reportName: String? = null

    @SerializedName("createdAt")
    @Expose
    var createdAt: String? = null
}
