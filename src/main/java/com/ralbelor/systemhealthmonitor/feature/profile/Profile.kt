/*
 * Holds a user's profile as Gson reads it from a reply; every field is a nullable string except
 * pinnedServer, and any key missing from the JSON leaves its field null.
 */
package com.ralbelor.systemhealthmonitor.feature.profile

import com.ralbelor.systemhealthmonitor.feature.project.server.Server
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Profile {
    @SerializedName("id")
    @Expose
    var id: String? = null

    @SerializedName("firstname")
    @Expose
    var firstname: String? = null

    @SerializedName("lastname")
    @Expose
    var lastname: String? = null

    @SerializedName("image")
    @Expose
    var image: String? = null

    @SerializedName("email")
    @Expose
    var email: String? = null

    @SerializedName("phone")
    @Expose
    var phone: String? = null

    @SerializedName("address")
    @Expose
    var address: String? = null

    @SerializedName("role")
    @Expose
    var role: String? = null

    /**
     * Read with the same Server model as the other replies, so its nested fields follow that
     * class.
     */
    @SerializedName("pinnedServer")
    @Expose
    var pinnedServer: Server? = null
}
