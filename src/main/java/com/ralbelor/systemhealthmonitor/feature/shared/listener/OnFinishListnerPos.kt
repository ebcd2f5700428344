/*
 * Result callback in which onSuccess takes a T plus an integer position, and onFailure takes a
 * message.
 */
package com.ralbelor.systemhealthmonitor.feature.shared.listener

interface OnFinishListnerPos<in T> {
    fun onSuccess(t: T, position: Int)
    fun onFailure(message: String)
}
