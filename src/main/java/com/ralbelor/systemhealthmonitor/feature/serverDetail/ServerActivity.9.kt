package com.ralbelor.systemhealthmonitor.feature.serverDetail

import android.os.Build
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import com.ralbelor.systemhealthmonitor.R
import com.ralbelor.systemhealthmonitor.feature.project.server.DiskUsage
import com.ralbelor.systemhealthmonitor.feature.project.server.Domain
import com.ralbelor.systemhealthmonitor.feature.project.server.MemoryUsage
import com.ralbelor.systemhealthmonitor.feature.project.server.Server
import com.ralbelor.systemhealthmonitor.feature.server.StoragePagerAdapter
import com.ralbelor.systemhealthmonitor.feature.serverDetail.serviceModule.Services
import com.ralbelor.systemhealthmonitor.initial.UtilActivity
import me.relex.circleindicator.CircleIndicator

class ServerActivity : UtilActivity<ServerView, ServerPresenter>(), ServerView, SwipeRefreshLayout.OnRefreshListener {

    private lateinit var chartRecyclerView: ViewPager
    private lateinit var chartAdapter: StoragePagerAdapter
    private var lytCritical: RelativeLayout? = null
    private var lytWarning: RelativeLayout? = null
    private var txtStore: TextView? = null
    private var txtStatus: TextView? = null
    private var txtServerNumber: TextView? = null
    private var txtWarningNumber: TextView? = null
    private var txtCriticalNumber: TextView? = null
    private var indicator: CircleIndicator? = null

    /**
     * Tallies one ok, warning or critical count per metric. Each status must be non-null, since
     * the `!!` after contains would throw. With no currentMetrics, all counts stay 0 and both
     * layouts become unclickable.
     */
    private fun setStatusCount(server: Server) {
        var criticalCount = 0
        var warningCount = 0
        var okCount = 0

        if (server.currentMetrics != null) {
            for (memory: MemoryUsage in server.currentMetrics?.memoryUsage!!) {
                // Only the "virtual_memory" entry counts; other memory entries are skipped.
                if (memory.name == "virtual_memory") {
                    when {
                        // Critical matches any status containing "critical", but warning must
                        // match exactly. Any other value counts as ok.
                        memory.status?.toLowerCase()?.contains("critical")!! -> criticalCount++
                        memory.status?.toLowerCase() == "warning" -> warningCount++
                        else -> okCount++
                    }
                }
            }

            when {
                server.currentMetrics?.cpuUsage?.status?.toLowerCase()?.contains("critical")!! -> criticalCount++
                server.currentMetrics?.cpuUsage?.status?.toLowerCase() == "warning" -> warningCount++
                else -> okCount++
            }

            for (service: Services in server.currentMetrics?.services!!) {
                when {
                    // For services and domains, a status containing "down" also counts as
                    // critical.
                    service.status?.toLowerCase()?.contains("critical")!! || service.status?.toLowerCase()?.contains("down")!! -> criticalCount++
                    service.status?.toLowerCase() == "warning" -> warningCount++
                    else -> okCount++
                }
            }

            for (domain: Domain in server.domainList!!) {
                when {
                    domain.status?.toLowerCase()?.contains("critical")!! || domain.status?.toLowerCase()?.contains("down")!! -> criticalCount++
                    domain.status?.toLowerCase() == "warning" -> warningCount++
                    else -> okCount++
                }
            }

            for (diskUsage: DiskUsage in server.currentMetrics?.diskUsage!!) {
                when {
                    diskUsage.status?.toLowerCase()?.contains("critical")!! -> criticalCount++
                    diskUsage.status?.toLowerCase() == "warning" -> warningCount++
                    else -> okCount++
                }
            }
        }
        // The critical and warning layouts can only be tapped when they have at least one item.
        lytCritical?.isClickable = criticalCount != 0
        lytWarning?.isClickable = warningCount != 0

        txtServerNumber?.text = okCount.toString()
        txtWarningNumber?.text = warningCount.toString()
        txtCriticalNumber?.text = criticalCount.toString()

    }

    private var diskUsageList: MutableList<DiskUsage>? = ArrayList()

    private fun setChartData(server: Server) {
        // The storage section is hidden when the disk list is null or empty, so get(0) below
        // always has an entry.
        if (server.currentMetrics?.diskUsage != null && server.currentMetrics?.diskUsage?.size!! > 0) {
            txtStore?.visibility = View.VISIBLE
            chartRecyclerView.visibility = View.VISIBLE
            if (diskUsageList == null) {
                diskUsageList = server.currentMetrics?.diskUsage
            } else {
                // Refills the same list object instead of replacing it, so anything holding this
                // reference sees the new entries.
                diskUsageList?.clear()
                if (server?.currentMetrics != null && server.currentMetrics?.diskUsage != null) {
                    server.currentMetrics?.diskUsage?.let { diskUsageList?.addAll(it) }
                }
            }
            if (diskUsageList != null) {
                // The first disk drives the used/free chart, and only when both values are
                // non-null.
                diskUsageList?.get(0)?.diskUsed?.let { diskUsed ->
                    diskUsageList?.get(0)?.diskFree?.let { diskFree ->
                        setChartUsedData(
                                diskUsed,
                                diskFree
                        )
                    }
                }
            }
            // Page dots only show when there is more than one disk to page through.
            if (diskUsageList?.size!! > 1) {
                indicator?.visibility = View.VISIBLE
            } else {
                indicator?.visibility = View.GONE
            }
            setStatus(diskUsageList?.get(0)?.status)
            chartAdapter.notifyDataSetChanged()
            // Re-attached after the data change so the indicator reads the updated page count.
            indicator?.setViewPager(chartRecyclerView)
        } else {
            txtStore?.visibility = View.GONE
            chartRecyclerView.visibility = View.GONE
            indicator?.visibility = View.GONE
        }
    }

    private fun setStatus(status: String?) {
        // Any status containing "ok" wins first. "warning" and "down" must match exactly, and any
        // other value shows as critical. A null status throws here.
        if (status?.toLowerCase()?.contains("ok")!!) {
            txtStatus?.text = getString(R.string.text_ok)
            setBackground(R.drawable.ok_circle)
        } else if (status?.toLowerCase() == "warning") {
            txtStatus?.text = getString(R.string.text_warning)
            setBackground(R.drawable.warning_circle)
        } else if (status?.toLowerCase() == "down") {
            setBackground(R.drawable.critical_circle)
            txtStatus?.text = getString(R.string.text_Down)
        } else {
            setBackground(R.drawable.critical_circle)
            txtStatus?.text = getString(R.string.text_critical)
        }
    }

    private fun setBackground(drawable: Int) {
        val sdk = Build.VERSION.SDK_INT
        // Before API 16, View has no setBackground, so the older setter is used.
        if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
            txtStatus?.setBackgroundDrawable(ContextCompat.getDrawable(this, drawable))
        } else
            txtStatus?.background = ContextCompat.getDrawable(this, drawable)
    }

    private var toolbar: Toolbar? = null

    private fun initToolbar() {
        toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        if (supportActionBar != null) {
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            supportActionBar?.setDisplayShowTitleEnabled(true)
        }
    }

}
