/*
 * Gson model whose "getReportList" key holds the ReportList payload.
 */
package com.ralbelor.systemhealthmonitor.feature.report

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ReportResponse {

    @SerializedName("getReportList")
    @Expose
    var reportList: ReportList? = null
}
