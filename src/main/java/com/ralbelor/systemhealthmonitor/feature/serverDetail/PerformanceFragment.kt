/*
 * Shows a one-time text snapshot of server metrics that onCreateView reads from
 * DataResult.instance. The snapshot covers average CPU, disk I/O in MB, per-mount disk usage,
 * per-entry memory utilisation and per-interface network traffic. The snapshot and the TextView
 * references are fields shared by the three set* helpers, so the helpers only work after
 * onCreateView has assigned both. Each multi-entry field joins its lines with newlines and leaves
 * the last line without one.
 */
package com.ralbelor.systemhealthmonitor.feature.serverDetail

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.ralbelor.systemhealthmonitor.R
import com.ralbelor.systemhealthmonitor.feature.project.server.CurrentMetrics
import com.ralbelor.systemhealthmonitor.feature.shared.DataResult
import com.ralbelor.systemhealthmonitor.utils.GlobalUtils

class PerformanceFragment : Fragment() {
    private var mainView: View?=null
    private var currentMetrics: CurrentMetrics?=null

    private  var txtCpuUsage: TextView?=null
    private  var txtDiskUsage: TextView?=null
    private  var txtMemory: TextView?=null
    private  var txtNetwork: TextView?=null
    private  var txtDiskIo: TextView?=null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        mainView = inflater.inflate(R.layout.fragment_performance, container, false)
        // This is assigned before the helpers at the end of this method are called, because they
        // read this field instead of taking parameters.
        currentMetrics = DataResult.instance.getData()
        txtCpuUsage = mainView?.findViewById(R.id.txtCpuUsage)
        txtDiskUsage = mainView?.findViewById(R.id.txtDiskUsage)
        txtMemory = mainView?.findViewById(R.id.txtMemory)
        txtNetwork = mainView?.findViewById(R.id.txtNetwork)
        txtDiskIo = mainView?.findViewById(R.id.txtDiskIo)

        // When cpuUsage is null, the CPU text keeps whatever the layout defines.
        if (currentMetrics?.cpuUsage == null) {
        } else {
            var totalUsage = 0f
            var avgUse = 0f
            currentMetrics?.cpuUsage?.usage?.forEach {
                totalUsage += it
            }
            // Skipping the division when the sum is zero also covers an empty usage list, where 0
            // divided by size 0 would give NaN. For example, usages 20, 40 and 60 sum to 120 and
            // show 40.0.
            if (totalUsage != 0f) {
                avgUse = totalUsage / currentMetrics?.cpuUsage?.usage?.size!!
            }
            txtCpuUsage?.text = "${avgUse}"
        }


        // Dividing bytes by 1024 twice gives MB. For example, 5,242,880 bytes becomes 5.0, and
        // toInt truncation then shows it as 5 MB.
        val writeMb = currentMetrics?.diskIo?.writeByte?.toFloat()?.div(1024)?.div(1024)
        val readMb = currentMetrics?.diskIo?.readByte?.toFloat()?.div(1024)?.div(1024)
        // If either counter is missing, the field is cleared instead of showing only half of the
        // pair.
        if (writeMb == null || readMb == null) {
            txtDiskIo?.text = ""
        } else {
            txtDiskIo?.text = "${writeMb.toInt()} MB/${readMb.toInt()} MB"
        }

        setDiskUsages()
        setMemoryUsage()
        setNetworkBandwidth()

        return mainView

    }

    /**
     * Builds one line per memory entry from its name and its used divided by total, scaled to a
     * percentage. When there are no entries, or nothing is built, it shows 0%.
     */
    private fun setMemoryUsage() {
        var memoryUsage = ""
        if (!currentMetrics?.memoryUsage.isNullOrEmpty()) {
            currentMetrics?.memoryUsage?.size?.let {
                for (i in 0..currentMetrics?.memoryUsage!!.lastIndex) {
                    val usedRatio = currentMetrics?.memoryUsage!![i].total?.let {
                        currentMetrics?.memoryUsage!![i].used?.div(
                            it
                        )
                    }
                    val usedPercent = usedRatio?.times(100)
                    // The percentage goes through GlobalUtils.currencyFormat as a string and is
                    // parsed back to a float for display.
                    val utilization = GlobalUtils.currencyFormat(usedPercent.toString()).toFloat()
                    // Here it is the list size taken by let, so this comparison picks out the last
                    // entry, which gets no trailing newline.
                    if (i != it - 1) {
                        memoryUsage += " ${currentMetrics?.memoryUsage!![i].name} $utilization%\n"
                    } else {
                        memoryUsage += " ${currentMetrics?.memoryUsage!![i].name} $utilization%"
                    }

                }
            }
        }
        if (TextUtils.isEmpty(memoryUsage)) {
            txtMemory?.text = "0%"
        } else {
            txtMemory?.text = memoryUsage
        }
    }

    /**
     * Writes one line per interface with received and sent traffic in MB, divided by 1024 twice
     * and truncated by toInt. A null or empty list leaves txtNetwork unchanged.
     */
    private fun setNetworkBandwidth() {
        val networkBandwidth = currentMetrics?.networkBandwidth
        if (!networkBandwidth.isNullOrEmpty()) {
            val networkBandwidthListSize = networkBandwidth.size
            var nwBandwidth = ""
            var bytesReceived: Float? = 0f
            var bytesSent: Float? = 0f
            for (i in 0 until networkBandwidthListSize) {
                bytesReceived = networkBandwidth[i]?.bytesRecv?.toFloat()?.div(1024)?.div(1024)
                bytesSent = networkBandwidth[i]?.bytesSent?.toFloat()?.div(1024)?.div(1024)
                val name = networkBandwidth[i]?.name
                if (i != networkBandwidthListSize - 1) {
                    nwBandwidth +=
                        " $name ${bytesReceived?.toInt()} MB/${bytesSent?.toInt()} MB\n"
                } else {

                    nwBandwidth +=
                        " $name ${bytesReceived?.toInt()} MB/${bytesSent?.toInt()} MB"
                }
                // Setting the text inside the loop rewrites it with the growing string on every
                // pass, so after the last pass it holds every line.
                txtNetwork?.text = nwBandwidth
            }

        }
    }

    /**
     * Lists each mount point with its diskPercentage on its own line. A null or empty list leaves
     * the string empty, and the field then shows 0%.
     */
    private fun setDiskUsages() {
        var diskUsage = ""
        val diskUsages = currentMetrics?.diskUsage
        val diskUsagesListSize = currentMetrics?.diskUsage?.size
        if (diskUsages != null) {
            // The size was read from the same list that was just checked for null, so it is
            // non-null here.
            for (i in 0 until diskUsagesListSize!!) {
                if (i != diskUsagesListSize - 1) {
                    diskUsage += " ${diskUsages[i].mountPoint} ${diskUsages[i].diskPercentage}%\n"
                } else diskUsage += " ${diskUsages[i].mountPoint} ${diskUsages[i].diskPercentage}%"

            }
        }
        if (TextUtils.isEmpty(diskUsage)) {
            txtDiskUsage?.text = "0%"
        } else {
            txtDiskUsage?.text = diskUsage
        }

    }
}
