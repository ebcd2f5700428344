/*
 * Declares widget lookup plus loading and empty-state toggles shared by the MVP activity and
 * fragment views.
 */
package com.ralbelor.systemhealthmonitor.initial

import com.hannesdorfmann.mosby.mvp.MvpView

interface BaseView :MvpView {

  fun findViews()

  fun showLoading()

  fun showLoading(msg: String)

  fun hideLoading()

  fun showEmptyView()

  fun showEmptyView(msg: String)

  fun hideEmptyView()

}
