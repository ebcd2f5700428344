/*
 * An error body with one message field, which Gson leaves null when absent.
 */
package com.ralbelor.systemhealthmonitor.feature.shared

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class GraphError {
    @SerializedName("message")
    @Expose
    var message: String? = null
}
