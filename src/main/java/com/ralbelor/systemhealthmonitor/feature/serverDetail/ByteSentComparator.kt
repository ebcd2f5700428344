/*
 * Orders items ascending by bytesSent, and each item must be a NetworkData or the cast throws.
 */
package com.ralbelor.systemhealthmonitor.feature.serverDetail

import com.ralbelor.systemhealthmonitor.feature.project.graph.NetworkData

import java.util.Comparator

class ByteSentComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T)= compareValues((o1 as NetworkData).bytesSent, (o2 as NetworkData).bytesSent)
}
