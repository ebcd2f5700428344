/*
 * Keeps an id and a callApi flag in one object created on the first getInstance call and shared by
 * every later call. The getters and setters read and write these two fields directly. resetData
 * sets the flag back to false and the id back to blank.
 */
package com.ralbelor.systemhealthmonitor.utils

class PinnedServerResult {

    companion object {
        private var instance: PinnedServerResult? = null
        fun getInstance(): PinnedServerResult {
            if (instance == null) {
                instance = PinnedServerResult()
                return instance as PinnedServerResult
            } else {
                return instance as PinnedServerResult
            }
        }

    }

    var id: String = ""
    /**
     * Starts false, and resetData sets it back to false.
     */
    var callApi: Boolean = false

    fun getCalledApi():Boolean {
        return callApi
    }

    fun setCalledApi(callApi: Boolean) {
        this.callApi = callApi
    }

    fun getID():String{
        return id
    }
    fun setID(id: String) {
        this.id = id
    }

fun resetData(){
    this.callApi = false
    this.id = ""
}
}
