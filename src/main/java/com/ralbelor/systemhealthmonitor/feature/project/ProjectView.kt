/*
 * Lists the calls the project screen accepts: project and server lists for its adapters, a single
 * server with its current metrics, notification counts per alert type, recycler setup and
 * navigation to the dashboard.
 */
package com.ralbelor.systemhealthmonitor.feature.project

import com.ralbelor.systemhealthmonitor.feature.project.notifictaionCountByAlert.NotificationCountByAlertType
import com.ralbelor.systemhealthmonitor.feature.project.server.CurrentMetrics
import com.ralbelor.systemhealthmonitor.feature.project.server.Server
import com.ralbelor.systemhealthmonitor.initial.BaseView

interface ProjectView: BaseView {
    fun setAdapter(projectList: List<Project>?)
    fun initRecycleView()
    /**
     * The project and server totals travel alongside the possibly null server list.
     */
    fun setServerAdapter(serverList: List<Server>?,projectTotal: Int,serverTotal: Int)
    fun setServer(server: Server?,currentMetrics: List<CurrentMetrics>)
    fun navigateToDashboard()
    fun setNotification(notification: List<NotificationCountByAlertType>)
}
