/*
 * Holds the three load-average readings under the JSON keys one, five and fifteen; each stays null
 * when its key is absent.
 */
package com.ralbelor.systemhealthmonitor.feature.project.server

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class LoadAverage {
    @SerializedName("fifteen")
    @Expose
    var fifteen: Float? = null

    @SerializedName("one")
    @Expose
    var one: Float? = null

    @SerializedName("five")
    @Expose
    var five: Float? = null
}
