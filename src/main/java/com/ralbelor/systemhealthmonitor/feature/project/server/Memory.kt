/*
 * Holds swap and virtual memory as strings from the capitalised keys SwapMemory and VirtualMemory,
 * which Gson matches by exact case.
 */
package com.ralbelor.systemhealthmonitor.feature.project.server

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Memory {
    @SerializedName("SwapMemory")
    @Expose
    var swapMemory: String? = null

    @SerializedName("VirtualMemory")
    @Expose
    var virtualMemory: String? = null
}
