package com.ralbelor.systemhealthmonitor.feature.serverDetail

import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ralbelor.systemhealthmonitor.R
import com.ralbelor.systemhealthmonitor.feature.project.Project
import com.ralbelor.systemhealthmonitor.feature.project.ProjectAdapter
import com.ralbelor.systemhealthmonitor.feature.project.server.Server
import com.ralbelor.systemhealthmonitor.feature.shared.DataResult
import com.ralbelor.systemhealthmonitor.initial.UtilActivity
import com.ralbelor.systemhealthmonitor.utils.GlobalUtils
import kotlin.math.roundToInt

class ServerActivity : UtilActivity<ServerView, ServerPresenter>(), ServerView, SwipeRefreshLayout.OnRefreshListener {

    private var server: Server? = null
    private var lytProgress: FrameLayout? = null
    private var lytServerDetail: LinearLayout? = null
    private var toolbar: Toolbar? = null
    private var lytMain: FrameLayout? = null
    private var txtProcessor: TextView? = null
    private var txtMemory: TextView? = null
    private var txtDcName: TextView? = null
    private var txtDcLocation: TextView? = null
    private var txtIp: TextView? = null
    private var txtStorage: TextView? = null
    private var txtHostStatus: TextView? = null
    private var txtHostStatusTitle: TextView? = null

    //Adapter
    private lateinit var adapter: ProjectAdapter

    private var projectList: MutableList<Project>? = mutableListOf()
    private lateinit var recyclerView: RecyclerView

    private fun setServerData(srv: Server) {
        toolbar?.title = srv.title
        server = srv
        // The empty view is hidden first and shown again below if the server carries no current
        // metrics.
        hideEmptyView()

        setTitle(srv.ip)
        lytMain?.visibility = View.VISIBLE
        lytServerDetail?.visibility = View.VISIBLE
        lytProgress?.visibility = View.GONE
        txtIp?.text = ": " + srv.ip

        title = srv.title
        txtProcessor?.text = ": " + srv.processor?.roundToInt() + " Core"

        // Sizes arrive in bytes and are shown in GB
        if (srv.memory?.virtualMemory.isNullOrEmpty()) {
            txtMemory?.text = ": 0 GB"
        } else {
            // Dividing by 1024 three times turns bytes into GB. For example, 8589934592 becomes
            // 8.0.
            val mb: Float? = srv.memory?.virtualMemory?.toFloat()
            val kb = mb?.div(1024f)
            val gb = kb?.div(1024f)
            val memory = gb?.div(1024f)
            txtMemory?.text = ":  ${if (memory != null) GlobalUtils.roundOff(memory) else null} GB"
        }

        txtDcName?.text = if (srv.dcName.isNullOrEmpty()) ": " else ": "+srv.dcName
        txtDcLocation?.text = if (srv.dcLocation.isNullOrEmpty()) ": " else ": "+srv.dcLocation

        when {
            // A null storage throws here. Only an empty string is shown as 0 GB directly.
            srv.storage!!.isEmpty() -> {
                txtStorage?.text = ": 0 GB"
            }
            else -> {
                // A non-numeric storage string makes toFloat throw, and the catch below falls back
                // to ": 0 GB".
                try{
                    val mb = srv.storage?.toFloat()
                    val kb = mb?.div(1024)
                    val gb = kb?.div(1024)
                    val storageGb = gb?.div(1024)
                    txtStorage?.text = ":  ${GlobalUtils.currencyFormat(storageGb.toString())} GB"
                }catch (ex:Exception){
                    txtStorage?.text = ": 0 GB"
                }
            }
        }

        var color: Int? = 0
        when {
            // The order of these checks matters. This one is a substring match on the lowercased
            // alert type, so any value containing "ok" counts as OK before the exact "warning" and
            // "down" checks run. A null alertType throws here.
            srv.alertType!!.toLowerCase().contains("ok") -> {
                resources?.let {
                    color = it.getColor(R.color.statusOkColor)
                    txtHostStatus?.text = ": ${getString(R.string.text_ok)}"
                    txtHostStatus?.setTextColor(color!!)
                    txtHostStatusTitle?.setTextColor(color!!)
                }
            }
            srv.alertType?.toLowerCase() == "warning" -> {
                resources?.let {
                    color = it.getColor(R.color.statusWarningColor)
                    txtHostStatus?.text = ": ${getString(R.string.text_warning)}"
                    txtHostStatus?.setTextColor(color!!)
                    txtHostStatusTitle?.setTextColor(color!!)
                }

            }
            srv.alertType?.toLowerCase() == "down" -> {
                resources?.let {
                    color = it.getColor(R.color.issueColor)
                    txtHostStatus?.text = ": ${getString(R.string.text_Down)}"
                    txtHostStatus?.setTextColor(color!!)
                    txtHostStatusTitle?.setTextColor(color!!)
                }

            }
            else -> {
                // Any alert type that is not OK, "warning" or "down", including an unknown value,
                // is shown as critical.
                resources?.let {
                    color = it.getColor(R.color.issueColor)
                    txtHostStatus?.text = ": ${getString(R.string.text_critical)}"
                    txtHostStatus?.setTextColor(color!!)
                    txtHostStatusTitle?.setTextColor(color!!)
                }
            }
        }

        // When the server has no projects, projectList is left unchanged.
        if (srv.projectList != null && srv.projectList!!.size > 0) {
            recyclerView.visibility = View.VISIBLE

            // An existing list is cleared and refilled in place rather than reassigned, so every
            // holder of that list reference sees the new projects.
            if (projectList == null) projectList = srv.projectList?.toMutableList()
            else {
                projectList!!.clear()
                srv.projectList?.let {
                    projectList!!.addAll(it)
                }
            }
        }
        adapter.notifyDataSetChanged()
        if (srv.currentMetrics != null) {
            // resetData runs before setData, and the status counts and charts are drawn only when
            // metrics exist.
            DataResult.getInstance().resetData()
            DataResult.getInstance().setData(srv.currentMetrics!!)
            setStatusCount(srv)
            setChartData(srv)
        } else {
           showEmptyView()
        }
    }

}
