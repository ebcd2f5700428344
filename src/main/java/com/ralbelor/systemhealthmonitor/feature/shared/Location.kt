/*
 * Holds a line and column mapped from JSON by Gson, and either value stays null when the field is
 * absent.
 */
package com.ralbelor.systemhealthmonitor.feature.shared

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Location{
    @SerializedName("column")
    @Expose
    var column: Int? = null

    @SerializedName("line")
    @Expose
    var line: Int? = null
}
