/*
 * Orders CpuUsage items ascending by averageUsage; the unchecked cast makes any other element type
 * throw.
 */
package com.ralbelor.systemhealthmonitor.feature.serverDetail

import com.ralbelor.systemhealthmonitor.feature.project.server.CpuUsage

import java.util.Comparator

class CpuUsageComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T) =
        compareValues((o1 as CpuUsage).averageUsage, (o2 as CpuUsage).averageUsage)
}
