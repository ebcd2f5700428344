/*
 * Keeps the services list in a lazily created shared instance. It starts as an empty ArrayList and
 * resetData makes it one again. setData keeps the caller's list object itself, so later changes to
 * that list show up here.
 */
package com.ralbelor.systemhealthmonitor.utils

import com.ralbelor.systemhealthmonitor.feature.serverDetail.serviceModule.Services

/**
 * This class is used for caching the services list
 * */
class ServiceResult {

    var serviceList: MutableList<Services>? = ArrayList()


    /**
     * The non-null assertion holds while serviceList is set only through setData or resetData.
     */
    fun getData(): MutableList<Services> {
        return serviceList!!
    }

    fun setData(serviceList: MutableList<Services>) {
        this.serviceList = serviceList
    }

    fun resetData() {
        serviceList = ArrayList()
    }

    companion object {

        private var INSTANCE: ServiceResult? = null


        val instance: ServiceResult
            get() {
                if (INSTANCE == null) {
                    INSTANCE = ServiceResult()
                }
                return INSTANCE as ServiceResult
            }
    }


}
