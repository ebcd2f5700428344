/*
 * Two-type result callback in which onSuccess takes a T and an M, and onFailure takes a message.
 */
package com.ralbelor.systemhealthmonitor.feature.shared.listener

interface OnFinishListenerDb<in T,in M>  {
    fun onSuccess(t: T,m:M)
    fun onFailure(message: String)
}
