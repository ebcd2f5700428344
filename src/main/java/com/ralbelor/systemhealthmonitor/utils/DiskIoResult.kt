/*
 * Keeps one disk I/O list for the process: getInstance makes the holder on its first call and
 * returns that same holder afterwards, and setData swaps in the list that data returns.
 */
package com.ralbelor.systemhealthmonitor.utils

import com.ralbelor.systemhealthmonitor.feature.project.server.DiskIo

/**
 * This class is used for caching the disk I/O list
 * */
class DiskIoResult {

    companion object {
        private var instance: DiskIoResult? = null
        fun getInstance(): DiskIoResult {
            if (instance == null) {
                instance = DiskIoResult()
            }
            return instance as DiskIoResult
        }
    }

    /**
     * Empty until the first setData call.
     */
    private var list: List<DiskIo> = ArrayList()

    val data: List<DiskIo>
        get() = list

    fun setData(list: List<DiskIo>) {
        this.list = list
    }
}
