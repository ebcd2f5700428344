/*
 * Holds sent and received byte and packet counters, each null until set.
 */
package com.ralbelor.systemhealthmonitor.feature.project.graph

class NetworkData {

    var bytesSent: Long? = null

    var bytesRecv: Long? = null

    var packetSent: Long? = null

    var packetRecv: Long? = null

}
