/*
 * Holds disk read and write figures with a status, all kept as the strings the JSON supplies.
 */
package com.ralbelor.systemhealthmonitor.feature.project.server

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class DiskIo {
    @SerializedName("readByte")
    @Expose
    var readByte: String? = null

    @SerializedName("status")
    @Expose
    var status: String? = null

    @SerializedName("writeByte")
    @Expose
    var writeByte: String? = null
}
