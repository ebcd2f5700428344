/*
 * Orders elements cast to NetworkData by bytesRecv, ascending, and a null bytesRecv sorts before
 * any non-null value.
 */
package com.ralbelor.systemhealthmonitor.feature.project

import com.ralbelor.systemhealthmonitor.feature.project.graph.NetworkData
import java.util.Comparator

internal class ByteRecvComparator<T> : Comparator<T> {
    override fun compare(t: T, t1: T): Int {
        return   compareValues((t as NetworkData)?.bytesRecv, (t1 as NetworkData)?.bytesRecv)

    }
}
