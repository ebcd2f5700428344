/*
 * Pairs a response payload with its optional error list; isEmpty is true only when data is null.
 */
package com.ralbelor.systemhealthmonitor.feature.shared

data class GraphContainer<out T>(
    val data: T,
    val errors: List<GraphError>?
){
    val isEmpty: Boolean
        get() = data == null
}
