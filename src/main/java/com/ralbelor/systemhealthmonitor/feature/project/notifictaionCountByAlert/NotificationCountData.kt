/*
 * Gson model holding the list parsed from the notificationCountByAlertType key, or null when the
 * key is missing.
 */
package com.ralbelor.systemhealthmonitor.feature.project.notifictaionCountByAlert

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class NotificationCountData {

    @SerializedName("notificationCountByAlertType")
    @Expose
    var notificationCountByAlertType: List<NotificationCountByAlertType>? = null
}
