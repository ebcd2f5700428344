/*
 * Binds each Report to a row inflated from adapter_report, showing its name as the title and a
 * formatted creation time as the message. Row clicks go through ReportVH to the listener given
 * here, which receives the clicked position.
 */
package com.ralbelor.systemhealthmonitor.feature.report

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.ralbelor.systemhealthmonitor.R
import com.ralbelor.systemhealthmonitor.feature.shared.listener.OnClickListner
import com.ralbelor.systemhealthmonitor.utils.GlobalUtils

class ReportAdapter(
    private var backupList: List<Report>?,
    private val listener: OnClickListner

) : RecyclerView.Adapter<ReportVH>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReportVH {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_report, parent, false)
        return ReportVH(view, this.listener)
    }

    override fun onBindViewHolder(holder: ReportVH, position: Int) {
        val report = backupList?.get(position)
        // If reportName is null, the template renders it as the text "null".
        holder.txtTitle?.setText("${report?.reportName}")
        // createdAt goes through getLastCheckTime and then parseDateApi. A null createdAt makes
        // timeString null, and the message is set to null.
        val timeString = report?.createdAt?.let { GlobalUtils.getLastCheckTime(it) }
        holder.txtMessage?.setText(timeString?.let { GlobalUtils.parseDateApi(it) })
    }

    override fun getItemCount(): Int {
        return backupList?.size!!
    }


}
