/*
 * Keeps a list of memory readings as floats, together with an id, in one object created on the
 * first getInstance call and shared by every later call. getInstance does no locking. resetData
 * restores the empty list and the blank id.
 */
package com.ralbelor.systemhealthmonitor.utils

class MemoryResult {

    companion object {
        private var instance: MemoryResult? = null
        fun getInstance(): MemoryResult {
            if (instance == null) {
                instance = MemoryResult()
                return instance as MemoryResult
            } else {
                return instance as MemoryResult
            }
        }

    }

    /**
     * The property is nullable and public, so if null is assigned directly, getData throws.
     */
    var memoryList: List<Float>? = ArrayList()
    var id: String = ""

    fun getData():List<Float> {
        return memoryList!!
    }

    fun setData(memoryList: List<Float>) {
        this.memoryList = memoryList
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
    this.memoryList = ArrayList()
    this.id = ""
}
}
