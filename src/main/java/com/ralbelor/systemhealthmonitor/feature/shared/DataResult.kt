/*
 * Keeps one shared CurrentMetrics slot, created lazily through instance and reused after that;
 * resetData puts back a fresh empty CurrentMetrics rather than null.
 */
package com.ralbelor.systemhealthmonitor.feature.shared

import com.ralbelor.systemhealthmonitor.feature.project.server.CurrentMetrics

class DataResult {
    var currentMetrics : CurrentMetrics? = CurrentMetrics()

    fun resetData() {
        currentMetrics = CurrentMetrics()
    }

    /**
     * Null is accepted, so getData may return null after this call.
     */
    fun setData(currentMetrics: CurrentMetrics?) {
        this.currentMetrics = currentMetrics
    }

    fun getData(): CurrentMetrics? {
        return currentMetrics
    }

    companion object {
        private var INSTANCE: DataResult? = null

        val instance: DataResult
            get() {
                if (INSTANCE == null) {
                    INSTANCE =
                        DataResult()
                }
                return INSTANCE as DataResult
            }
    }

}
