/*
 * Orders elements cast to DiskIo by readByte converted to Float, ascending, and a null readByte
 * sorts before every non-null one.
 */
package com.ralbelor.systemhealthmonitor.feature.project

import com.ralbelor.systemhealthmonitor.feature.project.server.DiskIo
import java.util.Comparator

internal class ReadByteComparator<T> : Comparator<T> {
    override fun compare(t: T, t1: T): Int {

        return     compareValues((t as DiskIo)?.readByte?.toFloat(),(t1 as DiskIo)?.readByte?.toFloat())

    }
}
