/*
 * Holds a named network, its list of samples and a selection flag.
 */
package com.ralbelor.systemhealthmonitor.feature.project.graph

class Network {

    lateinit var name: String

    var networkDataList: MutableList<NetworkData>? = null
    var isSelected=false
}
