/*
 * Holds the app version strings and maintenance settings that Gson fills from the JSON keys named
 * in each SerializedName. Every field is nullable and stays null when its key is absent.
 */
package com.ralbelor.systemhealthmonitor.feature.appInfo

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AppInfo {

    @SerializedName("iOS_app_version")
    @Expose
    var iOSAppVersion: String? = null

    @SerializedName("android_app_version")
    @Expose
    var androidAppVersion: String? = null

    @SerializedName("maintainanceMode")
    @Expose
    var maintainanceMode: Boolean? = null

    @SerializedName("maintainanceMessage")
    @Expose
    var maintainanceMessage: String? = null



}
