/*
 * Gson-mapped response whose "deleteBookmark" flag reports the delete result; it starts as false
 * rather than null, so a missing key reads as false.
 */
package com.ralbelor.systemhealthmonitor.feature.projectDetail

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class DeleteBookmarkResponse {

    @Expose
    @SerializedName("deleteBookmark")
    var deleteBookmark: Boolean? = false
}
