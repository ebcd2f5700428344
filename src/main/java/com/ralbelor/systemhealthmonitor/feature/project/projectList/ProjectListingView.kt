/*
 * Callbacks that ProjectListingPresenter drives: the full list with a total count, appended pages,
 * the next page, dashboard navigation, and inherited BaseView states.
 */
package com.ralbelor.systemhealthmonitor.feature.project.projectList

import com.ralbelor.systemhealthmonitor.feature.project.Project
import com.ralbelor.systemhealthmonitor.initial.BaseView

interface ProjectListingView : BaseView {
    fun initRecycleView()

    fun setAdapter(projectList: List<Project>?, count: Int)

    fun setMoreData(projectList: List<Project>?)

    fun setPage(page: Int)

    fun navigateToDashboard()

}
