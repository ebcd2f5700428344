/*
 * Base for Mosby MVP fragments that toggles shared progress and error layouts. A subclass must
 * call findViews with its inflated root before any show or hide call. Every toggle dereferences
 * the looked-up widgets with !!, so it throws if they were not found.
 */
package com.ralbelor.systemhealthmonitor.initial

import android.view.View
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity

import com.ralbelor.systemhealthmonitor.R
import com.hannesdorfmann.mosby.mvp.MvpFragment
import com.hannesdorfmann.mosby.mvp.MvpPresenter
import com.hannesdorfmann.mosby.mvp.MvpView

abstract class BaseFragment<V : MvpView, P : MvpPresenter<V>> : MvpFragment<V, P>(), FragBaseView {


    private var txtEmptyView: TextView? = null
    private var progressBar: ProgressBar? = null
    private var layoutProgress: RelativeLayout? = null
    private var layoutError: RelativeLayout? = null

    override fun findViews(view: View) {
        txtEmptyView = view.findViewById(R.id.txtEmptyView)
        progressBar = view.findViewById(R.id.progressBar)
        layoutProgress = view.findViewById(R.id.layoutProgress)
        layoutError = view.findViewById(R.id.layoutError)
    }

    override fun showLoading() {
        layoutProgress!!.visibility = View.VISIBLE
    }

    /**
     * The message is ignored; only the progress layout is shown.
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

    /**
     * Unlike the no-argument version, this also writes the message into the empty-state text.
     */
    override fun showEmptyView(msg: String) {
        layoutError!!.visibility = View.VISIBLE
        txtEmptyView!!.text = msg
    }

    override fun hideEmptyView() {
        layoutError!!.visibility = View.GONE
    }

    /**
     * Assumes the host is an AppCompatActivity; the cast throws otherwise.
     */
    protected val actionBar: ActionBar?
        get() = (activity as AppCompatActivity).supportActionBar
}
