/*
 * Callbacks a backup screen implements to set up its list, show backup and report lists or more of
 * them, track the page and go to the dashboard.
 */
package com.ralbelor.systemhealthmonitor.feature.backup

import com.ralbelor.systemhealthmonitor.feature.report.Report
import com.ralbelor.systemhealthmonitor.initial.BaseView

interface BackupView :BaseView{

    fun initRecycleView()

    fun setAdapter(backupList: List<Backup>)

    fun setMoreData(backupList: List<Backup>)

    fun setReportAdapter(reportList: List<Report>)

    fun setReportMoreData(reportList: List<Report>)

    fun navigateToDashboard()

    fun setPage(page: Int)
}
