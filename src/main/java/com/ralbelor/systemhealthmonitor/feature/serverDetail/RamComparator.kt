/*
 * Orders RAM values ascending by their Float conversion; non-Number elements throw
 * ClassCastException.
 */
package com.ralbelor.systemhealthmonitor.feature.serverDetail

import java.util.Comparator

class RamComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T) =
        compareValues((o1 as Number).toFloat(), (o2 as Number).toFloat())
}
