/*
 * Orders numeric items ascending by Float value; Int, Long and Double inputs can be mixed.
 */
package com.ralbelor.systemhealthmonitor.feature.serverDetail

import java.util.Comparator

class LoadAvgComparator3<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        return compareValues((o1 as Number).toFloat(), (o2 as Number).toFloat())
    }
}
