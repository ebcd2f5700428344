package com.ralbelor.systemhealthmonitor.feature.project

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ralbelor.systemhealthmonitor.R
import com.ralbelor.systemhealthmonitor.feature.authentication.login.LoginActivity
import com.ralbelor.systemhealthmonitor.feature.project.cpu.CPUUsage
import com.ralbelor.systemhealthmonitor.feature.project.server.Server
import com.ralbelor.systemhealthmonitor.feature.shared.customViews.BoldTextView
import com.ralbelor.systemhealthmonitor.initial.BaseFragment
import com.ralbelor.systemhealthmonitor.utils.GlobalUtils
import com.ralbelor.systemhealthmonitor.utils.PinnedServerResult

class ProjectFragment : BaseFragment<ProjectView, ProjectPresenter>(),ProjectView,SwipeRefreshLayout.OnRefreshListener {

    private lateinit var progressServer: ProgressBar
    private lateinit var lytProjectGraph: RelativeLayout
    private lateinit var lytIndex: LinearLayout
    private lateinit var lytServerMain: RelativeLayout
    private lateinit var lytWhole: LinearLayout
    private lateinit var lytErrorGraph: RelativeLayout
    private lateinit var lytGraph: LinearLayout
    private var nowUnixTime: Long = 0
    private var onHourBackUnixTime: Long = 0
    private var server: Server? = null
    private var serverList: MutableList<Server>? = ArrayList()
    private var isFirstCall:Boolean = true
    private var cpuTitleList = mutableListOf<CPUUsage>()
    private var txtReceive: TextView?=null
    private var txtReceiveColor: TextView? = null
    private var txtSent:TextView? = null
    private var txtSentColor:TextView? = null
    private var txtFifteen: TextView? = null
    private var txtFifteenColor: TextView? = null
    private var cpuTitle = ""

    /**
     * The bytes label is hidden for both CPU views, so it is hidden before branching.
     */
    private fun setCpuLoadData(){
        val txtName: BoldTextView? = view?.findViewById(R.id.txtBytes)
        txtName?.visibility = View.GONE

        // This string must match the name given in setCpuTitle, or the load-average branch runs
        // instead.
        if (cpuTitle == "Percent"){
            lytIndex.visibility = View.GONE
            setCpuAvgData()
        }else{
            // The load-average legend reuses the receive and sent labels as the One and Five
            // series and adds Fifteen as a third.
            lytIndex.visibility = View.VISIBLE
            txtFifteenColor?.visibility = View.VISIBLE
            txtFifteen?.visibility = View.VISIBLE
            txtReceiveColor?.setBackgroundColor(Color.parseColor("#9EC76C"))
            txtReceive?.text = "One"
            txtSentColor?.setBackgroundColor(Color.parseColor("#4EB8FF"))
            txtSent?.text = "Five"
            txtFifteenColor?.setBackgroundColor(Color.parseColor("#FA9215"))
            txtFifteen?.text = "Fifteen"
            setCpuLoadAvgData()
        }

    }


    /**
     * The list is rebuilt on each call, with Percent selected and cpuTitle kept equal to that
     * selected name.
     */
    private fun setCpuTitle(){
        cpuTitleList.clear()
        val avgUsage =  CPUUsage()
        val loadAvg =  CPUUsage()
        avgUsage.name = "Percent"
        avgUsage.selected = true
        cpuTitle = "Percent"
        loadAvg.name = "Load Average"
        loadAvg.selected = false
        cpuTitleList.add(avgUsage)
        cpuTitleList.add(loadAvg)
    }



    override fun onResume() {
        super.onResume()
        // On the first resume, content stays hidden behind the progress bar until the project list
        // request is made.
        if (isFirstCall){
            progressServer.visibility = View.VISIBLE
            lytProjectGraph.visibility = View.GONE
            lytServerMain.visibility = View.GONE
            lytWhole.visibility = View.GONE
            presenter.getProjectList()
        }else{
            // Later resumes reload the server only once PinnedServerResult reports calledApi.
            if (PinnedServerResult.getInstance().calledApi){
                // The time bounds are set here, before either getServerById call reads them.
                getUnixTime()
                isFirstCall = false
                // Prefer the pinned server, otherwise fall back to the first server in the list
                if(!TextUtils.isEmpty(PinnedServerResult.getInstance().ID) && PinnedServerResult.getInstance().ID != null)
                presenter.getServerById(PinnedServerResult.getInstance().ID,onHourBackUnixTime.toInt(),nowUnixTime.toInt())
                else
                    if(serverList?.size!= null && serverList?.size!! > 0)
                        presenter.getServerById(serverList?.get(0)?.id,onHourBackUnixTime.toInt(),nowUnixTime.toInt())
                    else{
                        // With no pinned ID and an empty server list, the error graph replaces the
                        // graph and all layouts are shown.
                        lytErrorGraph.visibility = View.VISIBLE
                        lytGraph.visibility = View.GONE
                        progressServer.visibility = View.GONE
                        lytProjectGraph.visibility = View.VISIBLE
                        lytServerMain.visibility = View.VISIBLE
                        lytWhole.visibility = View.VISIBLE
                    }




            }
        }
    }
    override fun navigateToDashboard() {
        // context!! throws if the fragment is no longer attached.
        GlobalUtils.navigateActivity(context!!,true, LoginActivity::class.java)
    }

}
