package com.ralbelor.systemhealthmonitor.utils

import com.ralbelor.systemhealthmonitor.feature.project.server.CpuUsage

/**
 * This class is used for caching the CPU usage list
 * */
class CpuUsageResult {

    companion object {
        private var instance: CpuUsageResult? = null
        /**
         * One shared instance, created on first call and returned on every later call.
         */
        fun getInstance(): CpuUsageResult {
            if (instance == null) {
                instance = CpuUsageResult()
            }
            return instance as CpuUsageResult
        }
    }

    private var list: List<CpuUsage> = ArrayList()

    val data: List<CpuUsage>
        get() = list

    fun setData(list: List<CpuUsage>) {
        this.list = list
    }

    private var id: String = ""

    /**
     * Which graph the list is for: "Percent", or the load average.
     */
    val ID: String
        get() = id

    fun setID(id: String) {
        this.id = id
    }

    /**
     * Restores the starting values, an empty list and empty id.
     */
    fun resetData() {
        this.list = ArrayList()
        this.id = ""
    }
}
