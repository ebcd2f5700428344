/*
 * Gson model of the query's data, reading the getBackupList field into backupList.
 */
package com.ralbelor.systemhealthmonitor.feature.backup

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class BackupResponse {

    @SerializedName("getBackupList")
    @Expose
    var backupList: BackupList? = null

}
