/*
 * Keeps a list of NetworkData entries and an id in one object created on the first getInstance
 * call and returned by every later call. Callers share this state through setData, setID and the
 * getters. resetData clears it back to an empty list and a blank id.
 */
package com.ralbelor.systemhealthmonitor.utils

import com.ralbelor.systemhealthmonitor.feature.project.graph.NetworkData

class NetworkResult {

    companion object {
        private var instance: NetworkResult? = null
        fun getInstance(): NetworkResult {
            if (instance == null) {
                instance = NetworkResult()
                return instance as NetworkResult
            } else {
                return instance as NetworkResult
            }
        }

    }

    /**
     * The property is nullable and public, so if null is assigned directly, getData throws.
     */
    var networkList: List<NetworkData>? = ArrayList()
    var id: String = ""

    fun getData():List<NetworkData> {
        return networkList!!
    }

    fun setData(networkList: List<NetworkData>) {
        this.networkList = networkList
    }

    fun getID():String{
        return id
    }
    fun setID(id: String) {
        this.id = id
    }

/**
 * This puts back the same empty list and blank id the object starts with.
 */
fun resetData(){
    this.networkList = ArrayList()
    this.id = ""
}
}
