package com.ralbelor.systemhealthmonitor.feature.project

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager

import com.ralbelor.systemhealthmonitor.R
import com.ralbelor.systemhealthmonitor.feature.project.graph.Network
import com.ralbelor.systemhealthmonitor.feature.project.graph.NetworkData
import com.ralbelor.systemhealthmonitor.feature.project.server.CurrentMetrics
import com.ralbelor.systemhealthmonitor.feature.project.server.NetworkBandwidth
import com.ralbelor.systemhealthmonitor.feature.project.server.Server
import com.ralbelor.systemhealthmonitor.initial.BaseFragment
import com.ralbelor.systemhealthmonitor.utils.GlobalUtils
import com.ralbelor.systemhealthmonitor.utils.HideKeyboard

import io.reactivex.Single

import java.util.ArrayList
import java.util.Calendar
import java.util.Date

class ProjectFragment : BaseFragment<ProjectView, ProjectPresenter>(), ProjectView, SwipeRefreshLayout.OnRefreshListener {

    private lateinit var lytGraph: LinearLayout
    private lateinit var viewPager: ViewPager
    private var currentPosition: Int = 0
    private var server: Server? = null
    private var nowUnixTime: Long = 0
    private var onHourBackUnixTime: Long = 0

    private lateinit var mainView: View

    private lateinit var lytErrorGraph: RelativeLayout
    private lateinit var lytMain: RelativeLayout
    private lateinit var lytProgress: FrameLayout
    private lateinit var lytProjectGraph: RelativeLayout
    private lateinit var lytServerMain: RelativeLayout
    private lateinit var lytWhole: LinearLayout
    private lateinit var progressServer: ProgressBar
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private lateinit var txtLastCheckedValue: TextView
    private lateinit var txtNoServerName: TextView
    private lateinit var txtServerName: TextView
    private var projectList: MutableList<Project>? = ArrayList()
    private var networkList: MutableList<Network>? = ArrayList()
    private var isFirstCall = true
    private var timeInMiliSeconds = 300000L

    /**
     * This must run while the fragment is attached, because a null context throws here.
     */
    override fun createPresenter(): ProjectPresenter = ProjectPresenter(context!!)

    override fun onRefresh() {
        // Refresh marks the next load as a first call and hides all sections until the presenter
        // delivers again.
        isFirstCall=true
        progressServer.visibility=View.VISIBLE
        lytProjectGraph.visibility=View.GONE
        lytServerMain.visibility=View.GONE
        lytWhole.visibility=View.GONE
        presenter.getProjectList()
    }

    override fun hideLoading() {
        swipeRefreshLayout.isRefreshing = false
        lytMain.visibility=View.VISIBLE
        lytProgress.visibility=View.GONE

    }

    /**
     * Both values are Unix seconds. For example, at 7200 seconds now, the value an hour back is
     * 3600.
     */
    private fun getUnixTime() {
        nowUnixTime = System.currentTimeMillis() / 1000L
        val dt = Date()
        val c = Calendar.getInstance()
        c.time = dt
        c.add(Calendar.HOUR, -1)
        onHourBackUnixTime = c.timeInMillis / 1000L
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mainView = inflater.inflate(R.layout.fragment_project, container, false)

        HideKeyboard(context!!).setupUI(mainView)
        findViews()
        initAdapter()
        initRecycleView()
        eventHandling()
        return mainView

    }


    private fun getNetworkData(currentMetrics: List<CurrentMetrics>): Single<List<Network>> {
        return Single.create { emitter ->
            val networkBandwidthList: MutableList<NetworkBandwidth> = mutableListOf()
            val networkList = ArrayList<Network>()

            // On an empty metric list maxBy gives null, so uniqueNames is null and both loops
            // below are skipped.
            val currentMetricsNetwork = currentMetrics.maxBy {
                it.networkBandwidth?.size ?: 0
            }
            // interface names taken from the metric with the most bandwidth entries
            val uniqueNames = currentMetricsNetwork?.networkBandwidth?.map {
                it.name
            }
            uniqueNames?.forEach {
                currentMetrics.forEach { currentMetric ->
                    currentMetric.networkBandwidth?.filter { network ->
                        network.name == it
                    }?.let { networkBandwidthList.addAll(it) }
                }
            }
            // group the bandwidth entries per interface name
            uniqueNames?.forEach {
                val network = Network()
                Log.d("Name", it)
                network.name = it.toString()
                network.networkDataList = ArrayList()
                for (networkBandwidth in networkBandwidthList) {
                    // addData fills this same object and returns it, so each matching entry gets
                    // its own NetworkData.
                    val networkData = NetworkData()
                    if (it == networkBandwidth.name) {
                        val networkData1 = addData(networkData, networkBandwidth)
                        network.networkDataList?.add(networkData1)
                    }
                }
                networkList.add(network)
            }
            // With no interface names found, the Single neither succeeds nor errors, so
            // subscribers receive nothing.
            if (networkList.size > 0) {
                emitter.onSuccess(networkList)
            }
        }

    }

    private fun sortNetworkData(name: String): MutableList<NetworkData> {
        val dataset: MutableList<NetworkData> = mutableListOf()
        // The graph is shown only when more than one network is held; with zero or one, the error
        // layout replaces it and an empty list is returned.
        if (networkList?.size!! > 1) {

            lytErrorGraph.visibility = View.GONE
            lytGraph.visibility = View.VISIBLE
            lytProjectGraph.visibility=View.VISIBLE
            for (network in networkList!!) {
                if (network.name == name) {
                    for (i in 0 until network.networkDataList!!.size) {
                        // Each step reads sample i + 1, so the loop stops one short of the end: n
                        // samples give n - 1 rate points, e.g. 4 samples give 3 points.
                        if (i >= network.networkDataList!!.size - 1) {
                            break
                        }
                        val networkData = NetworkData()
                        // difference between consecutive samples, spread over 300 seconds
                        val bytesRecev = network.networkDataList?.get(i + 1)?.bytesRecv?.minus(
                            network.networkDataList?.get(i)?.bytesRecv!!)
                        val bytesSent = network.networkDataList?.get(i + 1)?.bytesSent?.minus(
                            network.networkDataList?.get(i)?.bytesSent!!)
                        // Counter differences become per-second rates, e.g. a receive difference
                        // of 600000 becomes 600000 / 300 = 2000.
                        networkData.bytesSent = bytesSent?.div(300)
                        networkData.bytesRecv = bytesRecev?.div(300)
                        dataset.add(networkData)
                    }
                }
            }
        } else {
            lytErrorGraph.visibility = View.VISIBLE
            lytGraph.visibility = View.GONE
        }
        return dataset


    }

    private fun addData(networkData: NetworkData, networkBandwidth: NetworkBandwidth): NetworkData {
        networkData.bytesRecv = networkBandwidth.bytesRecv
        networkData.bytesSent = networkBandwidth.bytesSent
        return networkData
    }

    override fun setServer(server: Server?, currentMetrics: List<CurrentMetrics>) {
        // The timer restarts on every delivery, with an interval of 300000 ms, which is 5 minutes.
        startTimer(timeInMiliSeconds)
        // With no projects the empty view is shown whatever server or metrics arrive.
        if(projectList != null && projectList?.size!! > 0)
        {
            hideEmptyView()
            // A null server keeps the previously stored one, but the title below still reads the
            // argument.
            if(server!=null){
                this.server=server
            }
            progressServer.visibility = View.GONE
            lytServerMain.visibility = View.VISIBLE
            lytProjectGraph.visibility=View.VISIBLE
            lytGraph.visibility=View.VISIBLE
            viewPager.currentItem=currentPosition
            if (currentMetrics.size > 0) {
                setCpuTitle()
                lytErrorGraph.visibility= View.GONE
                lytGraph.visibility=View.VISIBLE
                setCpuData(currentMetrics)
                setRamData(currentMetrics)
                setDiskIoData(currentMetrics)
                setNetworkData(currentMetrics)
                setTabData()

                // The last metric in the list supplies the last-checked time. The parsed string
                // must contain "|", otherwise get(1) throws.
                val lastChecked = currentMetrics[currentMetrics.size - 1].createdAt?.let { GlobalUtils.getLastCheckTime(it) }
                val parsedLastCheck = lastChecked?.let { GlobalUtils.parseDateApi(it) }
                val splitParsedLastCheck = parsedLastCheck?.split("|")
                txtLastCheckedValue.text = "${splitParsedLastCheck?.get(0)?.trim()}|${splitParsedLastCheck?.get(1)?.trim()}"
                txtServerName.text = server?.title
                setTabStatus(currentMetrics)

            } else {
                txtNoServerName.text=server?.title
                lytErrorGraph.visibility=View.VISIBLE
                lytProjectGraph.visibility=View.VISIBLE
                lytGraph.visibility=View.GONE
            }
        }
        else{
            showEmptyView()
        }
    }
}
