/*
 * Orders numeric items ascending after converting each one to Float; non-Number items throw
 * ClassCastException.
 */
package com.ralbelor.systemhealthmonitor.feature.serverDetail

import java.util.Comparator

class LoadAvgComparator2<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        return compareValues((o1 as Number).toFloat(), (o2 as Number).toFloat())
    }
}
