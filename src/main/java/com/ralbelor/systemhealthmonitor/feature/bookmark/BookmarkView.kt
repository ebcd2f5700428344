/*
 * This is the contract a bookmark list screen implements: setting the list with a count, adding
 * more data, setting the page, and navigating to the dashboard.
 */
package com.ralbelor.systemhealthmonitor.feature.bookmark

import com.ralbelor.systemhealthmonitor.feature.projectDetail.Bookmark
import com.ralbelor.systemhealthmonitor.initial.BaseView

interface BookmarkView : BaseView {
    fun setAdapter(bookmarkList: List<Bookmark>?, count: Int)
    fun setMoreData(bookmarkList: List<Bookmark>?)
    fun navigateToDashboard()
    fun initRecycleView()
    fun setPage(page: Int)
}
