package com.ralbelor.systemhealthmonitor.feature.report

import com.ralbelor.systemhealthmonitor.feature.notification.Pagination
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ReportList {

    /**
     * The JSON key "report" maps to the property reports.
     */
    @SerializedName("report")
    @Expose
    var reports: List<Report>? = null

    @SerializedName("pagination")
    @Expose
    var pagination: Pagination? = null




}
