/*
 * Orders DiskIo entries by readByte as Float; compareValues ranks a null readByte before any
 * non-null value.
 */
package com.ralbelor.systemhealthmonitor.feature.serverDetail

import com.ralbelor.systemhealthmonitor.feature.project.server.DiskIo

import java.util.Comparator

class ReadByteComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T) =
        compareValues((o1 as DiskIo).readByte?.toFloat(), (o2 as DiskIo).readByte?.toFloat())
}
