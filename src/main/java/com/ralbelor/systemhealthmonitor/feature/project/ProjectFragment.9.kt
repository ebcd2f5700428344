package com.ralbelor.systemhealthmonitor.feature.project

import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ralbelor.systemhealthmonitor.feature.event.EventUtils
import com.ralbelor.systemhealthmonitor.feature.project.notifictaionCountByAlert.NotificationCountByAlertType
import com.ralbelor.systemhealthmonitor.feature.project.server.DiskIo
import com.ralbelor.systemhealthmonitor.feature.project.server.Server
import com.ralbelor.systemhealthmonitor.feature.projectDetail.ProjectDetailActivity
import com.ralbelor.systemhealthmonitor.feature.shared.listener.OnClickListner
import com.ralbelor.systemhealthmonitor.initial.BaseFragment
import com.ralbelor.systemhealthmonitor.utils.Constant
import com.ralbelor.systemhealthmonitor.utils.GlobalUtils

class ProjectFragment : BaseFragment<ProjectView, ProjectPresenter>(), ProjectView, SwipeRefreshLayout.OnRefreshListener {

    private lateinit var recyclerView: RecyclerView

    private lateinit var recyclerViewServer: RecyclerView

    private var txtWarningCount: TextView? = null

    private lateinit var lytDown: RelativeLayout

    private lateinit var txtProjectNumber: TextView

    private lateinit var txtServerNumber: TextView

    private lateinit var txtCriticalNumber: TextView

    private lateinit var txtWarningNumber: TextView

    private lateinit var lytCritical: RelativeLayout

    private lateinit var lytWarning: RelativeLayout

    private lateinit var lytErrorGraph: RelativeLayout

    private lateinit var lytMain: RelativeLayout

    private lateinit var lytNoProject: RelativeLayout

    private lateinit var lytProjectList: RelativeLayout

    private lateinit var lytServerList: RelativeLayout

    private lateinit var lytWhole: LinearLayout

    private lateinit var txtServerList: TextView

    private lateinit var btnProjectListMore: Button

    private lateinit var btnServerListMore: Button

    private lateinit var swipeRefreshLayout: SwipeRefreshLayout

    private lateinit var adapter: ProjectAdapter

    private lateinit var projectServerAdapter: ProjectServerAdapter

    private var projectList: MutableList<Project>? = ArrayList()

    private var serverList: MutableList<Server>? = ArrayList()

    private var diskIoList: MutableList<DiskIo>? = ArrayList()


    private lateinit var lytGraph: LinearLayout


    // Differences between consecutive disk I/O samples, each divided by 300.
    private fun sortDiskIoData(): List<DiskIo> {
        val diskList = mutableListOf<DiskIo>()

        if (diskIoList!!.size > 1) {
            lytErrorGraph.visibility = View.GONE
            lytGraph.visibility = View.VISIBLE

            for (i in 0 until diskIoList!!.size) {
                // Stops at the last index because each step reads sample i + 1.
                if (i >= diskIoList!!.size - 1) {
                    break
                }
                val dio = DiskIo()
                val read = diskIoList?.get(i + 1)?.readByte?.toFloat()?.minus(diskIoList?.get(i)?.readByte!!.toFloat())
                val write = diskIoList?.get(i + 1)?.writeByte?.toFloat()?.minus(diskIoList?.get(i)?.writeByte!!.toFloat())

                // Stored as text. For example, readByte "1000" followed by "4000" gives (4000 -
                // 1000) / 300 = 10.0, stored as "10.0". A null next value gives "null".
                dio.readByte = (read?.div(300)).toString()
                dio.writeByte = (write?.div(300)).toString()

                diskList.add(dio)
            }

        } else {
            lytErrorGraph.visibility = View.VISIBLE
            lytGraph.visibility = View.GONE
        }
        return diskList
    }

    override fun setServerAdapter(serverList: List<Server>?, projectTotal: Int, serverTotal: Int) {
        if (serverList != null && serverList.isNotEmpty()) {
            recyclerViewServer.visibility = View.VISIBLE
            txtServerList.visibility = View.VISIBLE
            btnServerListMore.visibility = View.VISIBLE


            if (this.serverList == null) {
                this.serverList = serverList as MutableList<Server>?
            } else {
                this.serverList?.clear()
                this.serverList?.addAll(serverList)

            }
            if (projectList!!.isEmpty() && this.serverList!!.isEmpty()) {
                lytNoProject.visibility = View.VISIBLE
                lytMain.visibility = View.GONE
                return;
            }
            dismissLoading()

            projectServerAdapter.notifyDataSetChanged()
            // This runs after the "More" button was made visible above, so the total count gets
            // the final say on that button.
            totalCount(projectTotal, serverTotal)
        } else {
            // An empty or null result still refreshes the totals and clears the held servers.
            this.serverList?.clear()
            totalCount(projectTotal, serverTotal)
            recyclerViewServer.visibility = View.GONE
            txtServerList.visibility = View.GONE
            btnServerListMore.visibility = View.GONE
        }
    }

    private fun dismissLoading() {
        swipeRefreshLayout.isRefreshing = false
        lytMain.visibility = View.VISIBLE
        lytWhole.visibility = View.VISIBLE
        hideLoading()
        lytNoProject.visibility = View.GONE

    }

    override fun setNotification(notification: List<NotificationCountByAlertType>) {
        var downCount = 0
        var criticalCount = 0
        var warningCount = 0
        for (not_type in notification) {
            // Entries with no alert type are skipped. Unknown types are ignored. A repeated type
            // keeps the count of its last entry.
            when (not_type.alertType ?: continue) {
                "down" -> downCount = not_type.count!!
                "critical" -> criticalCount = not_type.count!!
                "warning" -> warningCount = not_type.count!!
            }
        }
        if (downCount != 0) {
            txtWarningCount?.text = "Currently $downCount system server are down"
            lytDown.visibility = View.VISIBLE
        } else {
            lytDown.visibility = View.GONE
        }


        // The critical and warning tiles only respond to taps when they have something to show.
        lytCritical.isClickable = criticalCount != 0
        lytWarning.isClickable = warningCount != 0


        txtCriticalNumber.text = criticalCount.toString()
        txtWarningNumber.text = warningCount.toString()
    }



    override fun setAdapter(projectList: List<Project>?) {
        if (projectList != null && projectList.isNotEmpty()) {
            dismissLoading()
            recyclerView.visibility = View.VISIBLE
            btnProjectListMore.visibility = View.VISIBLE

            if (this.projectList == null) {
                this.projectList?.addAll(projectList)
            } else {
                this.projectList?.clear()
                this.projectList?.addAll(projectList)

            }
            // The adapter and the click handler both use the list passed to this call, so a tapped
            // position indexes the same list the adapter shows.
            adapter = ProjectAdapter(projectList, object : OnClickListner {
                override fun onClicked(position: Int) {
                    val tempPram = HashMap<String, String>()
                    tempPram.put("project_id", (projectList?.get(position)?.id).toString())
                    // The detail event is logged before navigating, tagged with the stored user
                    // id.
                    EventUtils.addEvent("project_detail", GlobalUtils.getFromPref(Constant.USER_ID, context), context, tempPram)
                    val map = HashMap<String, String>()
                    map.put("projectID", (projectList?.get(position)?.id).toString())
                    map.put("title", (projectList?.get(position)?.title).toString())
                    GlobalUtils.navigateActivitywithData(context!!, false, ProjectDetailActivity::class.java, map, 0, 0)
                }
            })
            recyclerView.adapter = adapter
        } else {
            recyclerView.visibility = View.GONE
            btnProjectListMore.visibility = View.GONE
        }


    }

    private var isFirstCall = true


    private fun totalCount(projectTotal: Int, serverTotal: Int) {
        lytProjectList.isClickable = projectTotal != 0
        lytServerList.isClickable = serverTotal != 0

        txtProjectNumber.text = projectTotal.toString()
        txtServerNumber.text = serverTotal.toString()

        // A zero project total switches to the empty view whatever the server total is.
        if (projectTotal == 0) {
            showEmptyView()
        } else {
            hideEmptyView()
            // The project list is only requested while isFirstCall is true.
            if (isFirstCall) {
                callProjectApi()
            }
        }

        // "More" buttons appear only when a total is 6 or more. Lower totals fit in the preview
        // list.
        if (serverTotal < 6) {
            btnServerListMore.visibility = View.GONE
        } else btnServerListMore.visibility = View.VISIBLE

        if (projectTotal < 6) {
            btnProjectListMore.visibility = View.GONE
        } else btnProjectListMore.visibility = View.VISIBLE
    }


}
