/*
 * Gson-mapped response holding the bookmark returned under the "addBookMark" key, or null when
 * that key is absent.
 */
package com.ralbelor.systemhealthmonitor.feature.projectDetail

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AddBookmarkResponse {
    @Expose
    @SerializedName("addBookMark")
    var addBookMark: Bookmark? = null
}
