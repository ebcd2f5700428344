/*
 * Keeps one hosted domains list for the process: getInstance makes the holder on its first call
 * and returns that same holder afterwards, and setData swaps in the list that data returns.
 */
package com.ralbelor.systemhealthmonitor.utils

import com.ralbelor.systemhealthmonitor.feature.project.server.Domain

/**
 * This class is used for caching the hosted domains list
 * */
class DomainResult {

    companion object {
        private var instance: DomainResult? = null
        fun getInstance(): DomainResult {
            if (instance == null) {
                instance = DomainResult()
            }
            return instance as DomainResult
        }
    }

    /**
     * Empty until the first setData call.
     */
    private var list: List<Domain> = ArrayList()

    val data: List<Domain>
        get() = list

    fun setData(list: List<Domain>) {
        this.list = list
    }
}
