/*
 * Gson target for the response data, where notificationList stays null when its key is absent.
 */
package com.ralbelor.systemhealthmonitor.feature.notification

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class NotificationResponse {
    @Expose
    @SerializedName("notificationList")
    var notificationList: NotificationList? = null
}
