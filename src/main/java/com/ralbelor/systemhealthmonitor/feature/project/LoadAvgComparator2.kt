/*
 * Orders Number elements by their Float value, ascending, so 2 sorts after 1.5.
 */
package com.ralbelor.systemhealthmonitor.feature.project

import java.util.Comparator

internal class LoadAvgComparator2<T> : Comparator<T> {
    override fun compare(t: T, t1: T): Int {

        return  compareValues((t as Number)?.toFloat(), (t1 as Number)?.toFloat())

    }
}
