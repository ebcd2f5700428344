/*
 * Orders elements cast to CpuUsage by averageUsage, ascending, and a null averageUsage sorts
 * before every non-null one.
 */
package com.ralbelor.systemhealthmonitor.feature.project

import com.ralbelor.systemhealthmonitor.feature.project.server.CpuUsage
import java.util.Comparator

internal class CpuUsageComparator<T> : Comparator<T> {
    override fun compare(t: T, t1: T): Int {


        return compareValues((t as CpuUsage)?.averageUsage, (t1 as CpuUsage)?.averageUsage)


    }
}
