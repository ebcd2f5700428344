/*
 * Base for Mosby MVP activities that applies a stored language and shares the loading and error
 * layouts. attachBaseContext records the language preference and wraps the context with it.
 * onResume recreates the activity when the preference has changed, so the new value is applied on
 * the next attach. findViews must run after the layout is set and before any show or hide call,
 * since those dereference the widgets with !!.
 */
package com.ralbelor.systemhealthmonitor.initial

import android.content.Context
import android.view.View
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.ralbelor.systemhealthmonitor.R
import com.ralbelor.systemhealthmonitor.utils.Constant
import com.ralbelor.systemhealthmonitor.utils.GlobalUtils
import com.ralbelor.systemhealthmonitor.utils.LanContextWrapper
import com.hannesdorfmann.mosby.mvp.MvpActivity
import com.hannesdorfmann.mosby.mvp.MvpPresenter
import com.hannesdorfmann.mosby.mvp.MvpView

abstract class UtilActivity<V : MvpView, P : MvpPresenter<V>> : MvpActivity<V, P>(), BaseView {


    private var txtEmptyView: TextView? = null
    var progressBar: ProgressBar? = null
    private var layoutProgress: RelativeLayout? = null
    private var layoutError: RelativeLayout? = null

    var lan: String? = null

    override fun attachBaseContext(newBase: Context) {
        lan = GlobalUtils.getFromPref(Constant.LANGUAGE, newBase)
        // With no stored preference, the base context is used unchanged.
        super.attachBaseContext(if (lan != null) LanContextWrapper.wrap(newBase, lan!!) else newBase)
    }

    override fun onResume() {
        super.onResume()
        val lanPref = GlobalUtils.getFromPref(Constant.LANGUAGE, this)
        // The comparison is case-sensitive and treats null against null as equal, so nothing
        // happens in that case. A recorded "en" against a stored "fr" first applies "fr" through
        // setLanguage, then recreates the activity.
        if (!lan.equals(lanPref, ignoreCase = false)) {
            if (lanPref != null) {
                GlobalUtils.setLanguage(this, lanPref)
            }
            this.recreate()
        }
    }

    override fun findViews() {
        txtEmptyView = findViewById(R.id.txtEmptyView)
        progressBar = findViewById(R.id.progressBar)
        layoutProgress = findViewById(R.id.layoutProgress)
        layoutError = findViewById(R.id.layoutError)
    }

    override fun showLoading() {
        layoutProgress!!.visibility = View.VISIBLE
    }

    /**
     * The message is not shown; only the progress layout appears.
     */
    override fun showLoading(msg: String) {
        layoutProgress!!.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        layoutProgress!!.visibility = View.GONE
    }

    override fun showEmptyView() {
        layoutError!!.visibility = View.VISIBLE
    }

    override fun showEmptyView(msg: String) {
        layoutError!!.visibility = View.VISIBLE
        txtEmptyView!!.text = msg
    }

    override fun hideEmptyView() {
        layoutError!!.visibility = View.GONE
    }

}
