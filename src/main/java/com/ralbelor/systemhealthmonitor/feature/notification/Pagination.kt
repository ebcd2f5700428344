/*
 * Paging metadata that Gson fills from the response. Each field is a nullable Int left null when
 * its key is missing, so readers of next, page or totalPage must handle null.
 */
package com.ralbelor.systemhealthmonitor.feature.notification

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Pagination {
    @Expose
    @SerializedName("next")
    var next: Int? = null
    @Expose
    @SerializedName("page")
    var page: Int? = null
    @Expose
    @SerializedName("perPage")
    var perPage: Int? = null
    @Expose
    @SerializedName("prev")
    var prev: Int? = null
    @Expose
    @SerializedName("total")
    var total: Int? = null
    @Expose
    @SerializedName("totalPage")
    var totalPage: Int? = null
}
