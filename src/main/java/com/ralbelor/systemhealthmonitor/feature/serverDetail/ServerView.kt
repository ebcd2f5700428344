/*
 * The presenter calls setServer with a server and its metrics, and calls navigateToDashboard after
 * a successful unsubscribe.
 */
package com.ralbelor.systemhealthmonitor.feature.serverDetail

import com.ralbelor.systemhealthmonitor.feature.project.server.CurrentMetrics
import com.ralbelor.systemhealthmonitor.feature.project.server.Server
import com.ralbelor.systemhealthmonitor.initial.BaseView

interface ServerView :BaseView{
    fun setServer(server: Server?, currentMetrics: List<CurrentMetrics>)
    fun navigateToDashboard()

}
