/*
 * Generic result callback in which onSuccess takes a T and onFailure takes a message string.
 */
package com.ralbelor.systemhealthmonitor.feature.shared.listener

interface OnFinishListener<in T> {
    fun onSuccess(t: T)
    fun onFailure(message: String)
}
