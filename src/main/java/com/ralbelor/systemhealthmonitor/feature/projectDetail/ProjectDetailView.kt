/*
 * Callbacks the presenter uses to drive the project detail screen, with the loading and
 * empty-state methods inherited through BaseView.
 */
package com.ralbelor.systemhealthmonitor.feature.projectDetail

import com.ralbelor.systemhealthmonitor.feature.project.Project
import com.ralbelor.systemhealthmonitor.initial.BaseView

interface ProjectDetailView : BaseView {
    fun setProject(project: Project?)
    fun deleteBookmark(bookmark: Boolean)
    fun addBookMark(bookmark: Bookmark)
    fun setAdapter(projectList: List<Project>)
    fun navigateToDashboard()
}
