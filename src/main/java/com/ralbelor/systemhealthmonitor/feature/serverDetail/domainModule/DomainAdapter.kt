/*
 * Binds each Domain to a row inflated from adapter_domain, showing its name, status and env, and
 * colors the status text by the status value.
 */
package com.ralbelor.systemhealthmonitor.feature.serverDetail.domainModule

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ralbelor.systemhealthmonitor.R
import com.ralbelor.systemhealthmonitor.feature.project.server.Domain

class DomainAdapter(private val list: List<Domain>) : RecyclerView.Adapter<DomainVH>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DomainVH {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_domain, parent, false)
        return DomainVH(view)
    }

    override fun onBindViewHolder(holder: DomainVH, position: Int) {
        val domain = list[position]
        holder.txtProgram?.text = domain.domainName
        holder.txtStatus?.text = domain.status
        holder.txtPort?.text = domain.env

        // The status is lower-cased first. A status containing "ok", such as "OK" or "Status OK",
        // takes the first color. Only an exact "warning", such as "Warning", takes the second, and
        // anything else, such as "warnings", takes the third.
        if (domain.status?.toLowerCase()?.contains("ok")!!) {
            holder.txtStatus?.setTextColor(Color.parseColor("#58C45A"))
        } else {
            if (domain.status?.toLowerCase() == "warning") {
                holder.txtStatus?.setTextColor(Color.parseColor("#F48536"))
            } else {
                holder.txtStatus?.setTextColor(Color.parseColor("#E33B3A"))
            }
        }
    }

    override fun getItemCount(): Int = list.size
}
