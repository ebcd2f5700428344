/*
 * Gson model of a bookmark reply, holding the userBookmark object under that JSON key.
 */
package com.ralbelor.systemhealthmonitor.feature.bookmark

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class BookmarkResponse {

    @SerializedName("userBookmark")
    @Expose
    var userBookmark: BookmarkData? = null

}
