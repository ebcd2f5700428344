/*
 * Gson model for a notification payload: the items under "notification" and the "pagination"
 * object, each null when absent.
 */
package com.ralbelor.systemhealthmonitor.feature.notification

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class NotificationList {
    @SerializedName("notification")
    @Expose
    var notification: List<NotificationById>? = null
    @SerializedName("pagination")
    @Expose
    var pagination: Pagination? = null
}
