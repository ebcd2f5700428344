/*
 * Gson model whose single field holds the object parsed from the data key.
 */
package com.ralbelor.systemhealthmonitor.feature.project.notifictaionCountByAlert

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class NotificationCountByAlertTypeResponse {

    @SerializedName("data")
    @Expose
    var data: NotificationCountData? = null
}
