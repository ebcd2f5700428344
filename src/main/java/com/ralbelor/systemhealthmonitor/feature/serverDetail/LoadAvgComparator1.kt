/*
 * Orders Number items ascending by their Float value, so Int and Double compare together.
 */
package com.ralbelor.systemhealthmonitor.feature.serverDetail

import java.util.Comparator

class LoadAvgComparator1<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        return compareValues((o1 as Number).toFloat(), (o2 as Number).toFloat())
    }
}
