/*
 * Defines the calls the presenter makes on the screen: a first page with its total, appended
 * pages, the next page number, and the move to the dashboard.
 */
package com.ralbelor.systemhealthmonitor.feature.server

import com.ralbelor.systemhealthmonitor.feature.project.server.Server
import com.ralbelor.systemhealthmonitor.initial.BaseView

interface ServerListView : BaseView {
    fun setAdapter(serverList: List<Server>?, count: Int)
    fun setMoreData(serverList: List<Server>?)
    fun setPage(page: Int)
    fun initRecycleView()
    fun navigateToDashboard()
}
