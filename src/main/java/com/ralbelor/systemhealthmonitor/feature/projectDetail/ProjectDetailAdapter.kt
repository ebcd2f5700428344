/*
 * Binds each Server in a fixed list to a row showing its title, overall alert status, last-check
 * time and a tabbed pager of metric pages. Every row is inflated from one layout, and the shared
 * click listener is handed to each holder. Binding colours the status texts, formats the timestamp
 * through GlobalUtils, then builds a pager adapter on the activity's fragment manager. When
 * current metrics exist, setServer fills the first tab's badge, so it must run after that badge
 * view is attached.
 */
package com.ralbelor.systemhealthmonitor.feature.projectDetail

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.ralbelor.systemhealthmonitor.R
import com.ralbelor.systemhealthmonitor.feature.project.ProjectViewPagerAdapter
import com.ralbelor.systemhealthmonitor.feature.project.server.Server
import com.ralbelor.systemhealthmonitor.feature.serverDetail.ServerViewPagerAdapter
import com.ralbelor.systemhealthmonitor.feature.shared.listener.OnClickListner
import com.ralbelor.systemhealthmonitor.utils.GlobalUtils

/**
 * The context must be an AppCompatActivity, because binding casts it to reach the fragment
 * manager.
 */
class ProjectDetailAdapter(private val serverList: List<Server>, private var listener: OnClickListner, private var context: Activity) :
    RecyclerView.Adapter<ProjectDetailVH>() {

    private var viewPagerAdapter: ProjectViewPagerAdapter? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProjectDetailVH {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.adapter_project_detail_item, parent, false)
        return ProjectDetailVH(view, listener)
    }

    override fun onBindViewHolder(holder: ProjectDetailVH, position: Int) {
        val data = serverList[position]
        holder.txtServerValue?.text = data.title
        // Any alert type containing "ok" counts as OK, and only an exact "warning" counts as a
        // warning. Everything else, including unknown or missing values, shows as critical.
        if (data.alertType?.toLowerCase()?.contains("ok") == true) {
            holder.txtStatusValue?.text = holder.itemView.context.getString(R.string.text_ok)
            holder.txtStatus?.setTextColor(holder.itemView.context.resources.getColor(R.color.statusOkColor))
            holder.txtStatusValue?.setTextColor(holder.itemView.context.resources.getColor(R.color.statusOkColor))
        } else {
            // For example, "Warning" lowercases to "warning" and shows as a warning, while
            // "warnings" falls through to critical.
            if (data.alertType?.toLowerCase() == "warning") {
                holder.txtStatusValue?.text = holder.itemView.context.getString(R.string.text_warning)
                holder.txtStatus?.setTextColor(holder.itemView.context.resources.getColor(R.color.statusWarningColor))
                holder.txtStatusValue?.setTextColor(holder.itemView.context.resources.getColor(R.color.statusWarningColor))
            } else {
                holder.txtStatusValue?.text = holder.itemView.context.getString(R.string.text_critical)
                holder.txtStatus?.setTextColor(holder.itemView.context.resources.getColor(R.color.issueColorText))
                holder.txtStatusValue?.setTextColor(holder.itemView.context.resources.getColor(R.color.issueColorText))
            }
        }


        // A null lastChecked gives a null time here, so the label is set to null and shows empty
        // text.
        val lastCheckTime = data.lastChecked?.let { GlobalUtils.getLastCheckTime(it) }
        holder.txtLastCheckValue?.text = lastCheckTime?.let { GlobalUtils.parseDateApi(it) }

        // Four page titles; only the first, CPU, gets a status badge.
        val titleList = arrayListOf("CPU", "NETWORK", "RAM", "STORAGE")
        // A new pager adapter is built on every bind, including for recycled rows.
        val viewPagerAdapter = ServerViewPagerAdapter((context as AppCompatActivity).supportFragmentManager, titleList)
        holder.viewPager?.adapter = viewPagerAdapter
        holder.tabLayout?.setupWithViewPager(holder.viewPager)
        holder.tabLayout?.setupWithViewPager(holder.viewPager)
        // Puts the badge layout into the first tab; setServer later finds txtTitle and txtStatus
        // inside it.
        holder.tabLayout?.getTabAt(0)?.setCustomView(R.layout.server_badge_drawable)
        holder.tabLayout?.setTabTextColors(
            ContextCompat.getColor(context, R.color.textSecondary),
            ContextCompat.getColor(context, R.color.textSecondary)
        )

        // Without current metrics, the badge keeps its layout defaults and never gets the CPU
        // title.
        if (data.currentMetrics != null) {
            setServer(data, holder)
        }

    }

    override fun getItemCount(): Int {
        return serverList.size
    }

    /**
     * Titles the first tab's badge "CPU" and picks its circle background from the CPU status,
     * using the same ok/warning/critical rule as the row status. It needs the custom view set in
     * onBindViewHolder. The casts throw if either TextView is missing, and the !! calls throw if
     * cpuUsage or its status is null.
     */
    private fun setServer(data: Server, holder: ProjectDetailVH) {
        val status = holder.tabLayout?.getTabAt(0)?.customView?.findViewById<TextView>(R.id.txtTitle) as TextView
        status.text = "CPU"
        val tView = holder.tabLayout?.getTabAt(0)?.customView?.findViewById<TextView>(R.id.txtStatus) as TextView

        if (data.currentMetrics != null) {
            if (data.currentMetrics!!.cpuUsage!!.status!!.toLowerCase().contains("ok")) {
                tView.setBackgroundResource(R.drawable.ok_circle)
            } else {
                if (data.currentMetrics!!.cpuUsage!!.status!!.toLowerCase() == "warning") {
                    tView.setBackgroundResource(R.drawable.warning_circle)
                } else {
                    tView.setBackgroundResource(R.drawable.critical_circle)
                }
            }
        }
    }

}
