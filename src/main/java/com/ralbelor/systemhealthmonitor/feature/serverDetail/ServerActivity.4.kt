package com.ralbelor.systemhealthmonitor.feature.serverDetail

import android.content.ClipData
import android.content.ClipboardManager
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Build
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import com.ralbelor.systemhealthmonitor.R
import com.ralbelor.systemhealthmonitor.feature.event.EventUtils
import com.ralbelor.systemhealthmonitor.feature.project.ProjectAdapter
import com.ralbelor.systemhealthmonitor.feature.project.cpu.CPUUsage
import com.ralbelor.systemhealthmonitor.feature.project.graph.CpuUsageFragment
import com.ralbelor.systemhealthmonitor.feature.project.graph.Network
import com.ralbelor.systemhealthmonitor.feature.project.server.CpuUsage
import com.ralbelor.systemhealthmonitor.feature.project.server.Server
import com.ralbelor.systemhealthmonitor.feature.serverDetail.domainModule.DomainActivity
import com.ralbelor.systemhealthmonitor.feature.serverDetail.serverNotification.NotificationActivity
import com.ralbelor.systemhealthmonitor.feature.serverDetail.serviceModule.ServiceActivity
import com.ralbelor.systemhealthmonitor.initial.UtilActivity
import com.ralbelor.systemhealthmonitor.utils.Constant
import com.ralbelor.systemhealthmonitor.utils.CpuUsageResult
import com.ralbelor.systemhealthmonitor.utils.DomainResult
import com.ralbelor.systemhealthmonitor.utils.GlobalUtils
import com.ralbelor.systemhealthmonitor.utils.ServiceResult

class ServerActivity : UtilActivity<ServerView, ServerPresenter>(), ServerView, SwipeRefreshLayout.OnRefreshListener {
    private var currentPosition: Int = 0
    private var serverId: String? = null
    private var server: Server? = null
    private var lytViewNotification: LinearLayout? = null
    private var lytWarning: RelativeLayout? = null
    private var lytCritical: RelativeLayout? = null
    private var lytCopy: RelativeLayout? = null
    private var adapter: ProjectAdapter? = null
    private var cpuTitleList: MutableList<CPUUsage> = java.util.ArrayList()
    private var networkList: MutableList<Network> = java.util.ArrayList()
    private var cpuUsageList: MutableList<CpuUsage> = java.util.ArrayList()
    private var ramList: MutableList<Float> = java.util.ArrayList()
    private lateinit var viewPager:ViewPager
    private var positionNetwork:Int=0
    private var lytServices: RelativeLayout? = null
    private var lytIndex: LinearLayout? = null
    private var lytDomain: RelativeLayout? = null
    private var txtSent: TextView? = null
    private var txtReceive: TextView? = null
    private var txtSentColor: TextView? = null
    private var txtReceiveColor: TextView? = null
    private var txtFifteen: TextView? = null
    private var txtFifteenColor: TextView? = null

    private fun sortRamData(): List<Float> {
        // Returns a new ascending copy and leaves ramList in its original order. For example,
        // [0.7, 0.2, 0.5] gives [0.2, 0.5, 0.7]. An empty ramList gives an empty list.
        val newList: List<Float>? = ramList?.sortedBy { it }
        return ArrayList(newList!!)
    }

    private fun eventHandling() {
        lytServices?.setOnClickListener {

            val params = HashMap<String, String>()
            params["server_id"] = server?.id.toString()
            EventUtils.addEvent(
                "service_list",
                GlobalUtils.getFromPref(Constant.USER_ID, this),
                this, params
            )

            // The service screen opens only when both the configured list and the running metrics
            // are present. Otherwise the tap only logs the event.
            if (server?.serviceList != null) {
                if (server?.currentMetrics?.services != null) {

                    // Copy the configured service descriptions onto the matching running services
                    for (serviceList in server?.serviceList!!) {
                        // For each configured entry, every running service with the same name gets
                        // its description. Running services with no matching name keep their own
                        // description. If two configured entries share a name, the later one wins.
                        val intValue = server?.currentMetrics?.services?.size!!
                        for (i in 0 until intValue) {
                            if (serviceList.name == server?.currentMetrics?.services?.get(i)?.name) {
                                server?.currentMetrics?.services?.get(i)?.description =
                                    serviceList.description
                            }
                        }
                    }
                    // ServiceActivity reads its data from the ServiceResult singleton, so the data
                    // must be set before navigating.
                    server?.currentMetrics?.services?.let {
                        ServiceResult.getInstance()
                            .setData(it)
                    }

                    GlobalUtils.navigateActivity(
                        this,
                        false,
                        ServiceActivity::class.java
                    )
                }
            }
        }

        lytDomain?.setOnClickListener {

            val params = HashMap<String, String>()
            params["server_id"] = server?.id.toString()
            EventUtils.addEvent(
                "service_list",
                GlobalUtils.getFromPref(Constant.USER_ID, this),
                this, params
            )

            if (server?.domainList != null) {
                // DomainActivity takes its list from the DomainResult singleton, which is filled
                // just before navigating.
                server?.domainList?.let {
                    DomainResult.getInstance()
                        .setData(it)
                }

                GlobalUtils.navigateActivity(
                    this,
                    false,
                    DomainActivity::class.java
                )
            }
        }

        lytWarning?.setOnClickListener {

            val params = HashMap<String, String>()
            // A null serverId or title is passed on as the text "null", because toString() is
            // called on a nullable value.
            params["serverId"] = serverId.toString()
            params["status"] = "warning"
            params["title"] = server?.title.toString()
            GlobalUtils.navigateActivitywithData(
                this,
                false,
                NotificationActivity::class.java,
                params,
                0,
                0
            )
        }

        lytViewNotification?.setOnClickListener {

            val params = HashMap<String, String>()
            params["serverId"] = serverId.toString()
            // The three notification entries differ only in their status value: empty here,
            // "warning" and "critical" in the others.
            params["status"] = ""
            params["title"] = server?.title.toString()
            GlobalUtils.navigateActivitywithData(
                this,
                false,
                NotificationActivity::class.java,
                params,
                0,
                0
            )
        }

        lytCritical?.setOnClickListener {

            val params = HashMap<String, String>()
            params["serverId"] = serverId.toString()
            params["status"] = "critical"
            params["title"] = server?.title.toString()
            GlobalUtils.navigateActivitywithData(
                this,
                false,
                NotificationActivity::class.java,
                params,
                0,
                0
            )
        }

        lytCopy?.setOnClickListener {
            // Any exception while copying or styling the toast is shown to the user as a short
            // toast instead of propagating.
            try {
                val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                val clip = ClipData.newPlainText("Copied Text", server?.ip)
                clipboard.setPrimaryClip(clip)
                var toast = Toast.makeText(this, "IP Address copied", Toast.LENGTH_SHORT)
                val v = toast.view
                val toastText: TextView? = v?.findViewById<TextView>(android.R.id.message)
                // Below API 23 the colours are read with Resources.getColor. From API 23 on,
                // ContextCompat.getColor is used.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    v.background.setColorFilter(
                        resources.getColor(R.color.transparency_80),
                        PorterDuff.Mode.SRC_IN
                    )
                    toastText?.setTextColor(resources.getColor(R.color.white))
                } else {
                    toastText?.setTextColor(ContextCompat.getColor(this, R.color.white))
                    v.background.setColorFilter(
                        ContextCompat.getColor(this, R.color.transparency_80),
                        PorterDuff.Mode.SRC_IN
                    )

                }
                toast.show()
            } catch (exe: Exception) {
                Toast.makeText(this, exe.localizedMessage, Toast.LENGTH_SHORT).show()
            }
        }

        viewPager.setOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Pages: 0 CPU, 1 network, 2 RAM, 3 disk IO
            override fun onPageSelected(position: Int) {
                // The chosen page is recorded before the page-specific views are rebuilt.
                currentPosition = position
                when(position){
                    0 -> {

                        initAdapter()
                        setCpuTitle()
                        setCpuLoadData()
                        // The shared CPU usage data is reset before the current list is set, so
                        // values from an earlier selection are not mixed in.
                        CpuUsageResult.getInstance().resetData()
                        CpuUsageResult.getInstance().setData(cpuUsageList!!)
                        // Only the first selected CPU entry sets the ID. If none is selected, no
                        // ID is set.
                        for (cpu in cpuTitleList!!){
                            if (cpu.isSelected){
                                CpuUsageResult.getInstance().setID(cpu.name)
                                break
                            }
                        }
                        // On page 0, currentItem equals the selected position, so the fragment is
                        // the CPU usage page and the cast holds.
                        val fragment = (viewPager.adapter as ServerViewPagerAdapter).getItem(viewPager.currentItem)
                        (fragment as CpuUsageFragment).refreshData()

                        networkServerRecyclerView.visibility = View.VISIBLE
                    }
                    1 -> {
                        lytIndex?.visibility =View.VISIBLE
                        networkServerRecyclerView.visibility = View.VISIBLE
                        // The network and disk pages have no fifteen-minute series, so that legend
                        // entry is hidden.
                        txtFifteenColor?.visibility = View.GONE
                        txtFifteen?.visibility = View.GONE
                        networkServerRecyclerView.adapter = networkServerAdapter
                        // The same two legend views are reused. The network page labels them
                        // Received and Sent, and the disk IO page labels them Read Bytes and Write
                        // Bytes, each with its own colour.
                        txtReceiveColor?.setBackgroundColor(Color.parseColor("#9EC76C"))
                        txtReceive?.text = "Received"
                        txtSentColor?.setBackgroundColor(Color.parseColor("#4EB8FF"))
                        txtSent?.text = "Sent"

                        // Averages are reloaded for the network entry at positionNetwork, so the
                        // previous selection is kept across page switches.
                        networkList?.get(positionNetwork)?.name?.let { setNetworkAvgData(it) }
                    }
                    2 -> {
                        setRamAvgData()
                        // The RAM page has neither the item list nor the legend, so both are
                        // hidden.
                        networkServerRecyclerView.visibility = View.GONE
                        lytIndex?.visibility =View.GONE
                    }
                    3 -> {
                        txtReceiveColor?.setBackgroundColor(Color.parseColor("#F15D5D"))
                        txtReceive?.text = "Read Bytes"
                        txtSentColor?.setBackgroundColor(Color.parseColor("#F2AE60"))
                        txtSent?.text = "Write Bytes"

                        txtFifteenColor?.visibility = View.GONE
                        txtFifteen?.visibility = View.GONE

                        setDiskIo()
                        networkServerRecyclerView.visibility = View.GONE
                        lytIndex?.visibility =View.VISIBLE
                    }
                }
            }

        })
    }
}
