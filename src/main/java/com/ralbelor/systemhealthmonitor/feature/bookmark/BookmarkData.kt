/*
 * Gson model of a bookmark result: the entries read from "bookmark" and paging details from
 * "pagination", either left null when its key is absent.
 */
package com.ralbelor.systemhealthmonitor.feature.bookmark

import com.ralbelor.systemhealthmonitor.feature.notification.Pagination
import com.ralbelor.systemhealthmonitor.feature.projectDetail.Bookmark
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class BookmarkData {

    @SerializedName("bookmark")
    @Expose
    var bookmark: List<Bookmark>? = null

    @SerializedName("pagination")
    @Expose
    var pagination: Pagination? = null


}
