/*
 * Screen contract for the notification list: fill or append rows, set the page, set one row's
 * acknowledged flag by position, or go to the dashboard.
 */
package com.ralbelor.systemhealthmonitor.feature.notification

import com.ralbelor.systemhealthmonitor.initial.BaseView

interface NotificationView:BaseView{
    fun setAdapter(notificationList: List<NotificationById>)
    fun setMoreData(notificationList: List<NotificationById>)
    fun setPage(page: Int)
    fun initRecycleView()


    fun setAcknowledge(position: Int,acknowledge: Boolean)
    fun navigateToDashboard()
}
