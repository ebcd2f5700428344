/*
 * Binds each Services item to a row inflated from adapter_service_header. Every ServiceVH it
 * creates gets the caller's click listener. onBindViewHolder splits the name into program and
 * port, and fills the status, description, CPU and memory texts. It then picks one color for the
 * status, memory and CPU texts from the status string, and shows or hides the detail section from
 * isExpanded. Rows are recycled, so most properties are set in both branches to avoid keeping
 * another item's state.
 */
package com.ralbelor.systemhealthmonitor.feature.serverDetail.serviceModule

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ralbelor.systemhealthmonitor.R
import com.ralbelor.systemhealthmonitor.feature.shared.listener.OnClickListner
import com.ralbelor.systemhealthmonitor.utils.GlobalUtils

class ServiceAdapter(
    private val list: List<Services>,
    private val clickListner: OnClickListner
) : RecyclerView.Adapter<ServiceVH>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ServiceVH {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.adapter_service_header, parent, false)
        return ServiceVH(v, clickListner)
    }

    override fun onBindViewHolder(holder: ServiceVH, position: Int) {
        val context = holder.itemView.context
        // list is the activity's list read at bind time, so a flipped isExpanded shows up after
        // notifyItemChanged.
        val item = list[position]
        // A name such as "web:8080" becomes program "web" and port "8080". With more colons, only
        // the first two pieces are shown.
        if (item.name!!.contains(":")) {
            val split = item.name?.split(":")
            holder.txtProgram?.text = split?.get(0)
            holder.txtPort?.text = split?.get(1)
        } else {
            holder.txtProgram?.text = item.name
            // The port is cleared so a recycled row does not keep the previous item's port.
            holder.txtPort?.text = ""
        }
        holder.txtStatus?.text = item.status
        holder.txtDescription?.text = item.description
        holder.txtCpu?.text = "${item.cpuUsage}%"
        // memoryUsage is turned into a string, passed through GlobalUtils.currencyFormat, and then
        // given a " GB" suffix.
        holder.txtMemory?.text =
            "${GlobalUtils.currencyFormat("${item.memoryUsage}")} GB"

        // Branches are tried in order. The first matches "ok" anywhere in the status, ignoring
        // case. The second matches only an exact "warning". Any other status gets the third color.
        when {
            item.status!!.toLowerCase().contains("ok") -> {
                holder.txtStatus?.setTextColor(Color.parseColor("#58C45A"))
                holder.txtMemory?.setTextColor(Color.parseColor("#58C45A"))
                holder.txtCpu?.setTextColor(Color.parseColor("#58C45A"))
            }
            item.status?.toLowerCase() == "warning" -> {
                holder.txtStatus?.setTextColor(Color.parseColor("#F48536"))
                holder.txtMemory?.setTextColor(Color.parseColor("#F48536"))
                holder.txtCpu?.setTextColor(Color.parseColor("#F48536"))
            }
            else -> {
                holder.txtStatus?.setTextColor(Color.parseColor("#E33B3A"))
                holder.txtMemory?.setTextColor(Color.parseColor("#E33B3A"))
                holder.txtCpu?.setTextColor(Color.parseColor("#E33B3A"))

            }
        }


        if (item.isExpanded) {
            holder.lytChild?.visibility = View.VISIBLE
        } else {
            holder.lytChild?.visibility = View.GONE
        }

        // The divider is touched only when the list has more than one row; with a single row it
        // keeps whatever visibility it already had.
        if (item.isExpanded && list.size > 1) {
            holder.expandDivider?.visibility = View.VISIBLE
        } else if (list.size > 1) {
            holder.expandDivider?.visibility = View.GONE
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }
}
