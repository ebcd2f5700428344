/*
 * Orders elements cast to NetworkData by bytesSent, ascending, and a null bytesSent sorts before
 * any non-null value.
 */
package com.ralbelor.systemhealthmonitor.feature.project

import com.ralbelor.systemhealthmonitor.feature.project.graph.NetworkData
import java.util.Comparator

internal class ByteSentComparator<T> : Comparator<T> {
    override fun compare(t: T, t1: T): Int {
        return  compareValues((t as NetworkData).bytesSent,(t1 as NetworkData).bytesSent)
    }
}
