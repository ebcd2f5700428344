/*
 * Gson model for one page of backups, holding the backup entries and their pagination info.
 */
package com.ralbelor.systemhealthmonitor.feature.backup

import com.ralbelor.systemhealthmonitor.feature.notification.Pagination
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class BackupList {
    /**
     * JSON key "backup" fills the property named backups.
     */
    @SerializedName("backup")
    @Expose
    var backups: List<Backup>? = null
    /**
     * Filled from the JSON key "pagination"; stays null when that key is absent.
     */
    @SerializedName("pagination")
    @Expose
    var pagination: Pagination? = null
}
