/*
 * Orders Number elements by their Float value, ascending, so 3 sorts after 2.5.
 */
package com.ralbelor.systemhealthmonitor.feature.project

import java.util.Comparator

internal class RamComparator<T> : Comparator<T> {
    override fun compare(t: T, t1: T): Int {


        return  compareValues((t as Number).toFloat(),(t1 as Number).toFloat())

    }
}
