/*
 * Single-method callback that passes a title and an id, both strings.
 */
package com.ralbelor.systemhealthmonitor.feature.shared.listener

interface OnClickListnerID {
    fun onClicked(title : String,id:String)
}
