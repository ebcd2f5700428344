/*
 * Gson model for one notification record, read from the JSON keys named in @SerializedName. Every
 * field is nullable and starts as null, so a missing key stays null. The adapter reads
 * acknowledge, resolve and alertType to choose what a row shows, and passes the createdAt and
 * recoveredAt strings to GlobalUtils for parsing.
 */
package com.ralbelor.systemhealthmonitor.feature.notification

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.util.Date

class NotificationById{

    @SerializedName("id")
    @Expose
    var id: String? = null

    @SerializedName("title")
    @Expose
    var title: String? = null

    @SerializedName("text")
    @Expose
    var text: String? = null

    @SerializedName("alertType")
    @Expose
    var alertType: String? = null

    @SerializedName("serverId")
    @Expose
    var serverId: String? = null

    @SerializedName("acknowledge")
    @Expose
    var acknowledge: Boolean? = null

    @SerializedName("resolve")
    @Expose
    var resolve: Boolean? = null

    @SerializedName("createdAt")
    @Expose
    var createdAt : String? = null

    @SerializedName("recoveredAt")
    @Expose
    var recoveredAt : String? = null

    /**
     * Has no JSON annotations and is not filled or read by the adapter.
     */
    var date: Date? = null
}
