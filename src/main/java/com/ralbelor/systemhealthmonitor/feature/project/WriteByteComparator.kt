/*
 * Orders elements cast to DiskIo by writeByte converted to Float, ascending, and a null writeByte
 * sorts before every non-null one.
 */
package com.ralbelor.systemhealthmonitor.feature.project

import com.ralbelor.systemhealthmonitor.feature.project.server.DiskIo
import java.util.Comparator

internal class WriteByteComparator<T> : Comparator<T> {
    override fun compare(t: T, t1: T): Int {

        return    compareValues((t as DiskIo)?.writeByte?.toFloat(),(t1 as DiskIo)?.writeByte?.toFloat())

    }
}
