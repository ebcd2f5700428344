/*
 * Pairs an alert type with its notification count, read by Gson; count is a nullable Int, null
 * when absent.
 */
package com.ralbelor.systemhealthmonitor.feature.project.notifictaionCountByAlert

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class NotificationCountByAlertType {
    @SerializedName("alertType")
    @Expose
    var alertType: String? = null

    @SerializedName("count")
    @Expose
    var count: Int? = null
}
