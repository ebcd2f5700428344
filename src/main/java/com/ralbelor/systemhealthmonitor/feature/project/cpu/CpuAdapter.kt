/*
 * Shows CPUUsage entries as RecyclerView rows, reusing the network row layout and NetworkVH, with
 * one click listener shared by every holder. Binding writes each entry's name and picks a selected
 * or unselected tab background from isSelected.
 */
package com.ralbelor.systemhealthmonitor.feature.project.cpu

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.ralbelor.systemhealthmonitor.R
import com.ralbelor.systemhealthmonitor.feature.project.network.NetworkVH
import com.ralbelor.systemhealthmonitor.feature.shared.listener.OnClickListner

class CpuAdapter(private var projectList: List<CPUUsage>?, private val listner: OnClickListner) :
    RecyclerView.Adapter<NetworkVH>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NetworkVH {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.adapter_network, parent, false)
        return NetworkVH(view, listner)
    }

    override fun onBindViewHolder(holder: NetworkVH, position: Int) {
        val item = projectList?.get(position)
        holder.txtNetwork?.text = item?.name
        // Both branches set a background because a recycled holder would otherwise keep the
        // previous row's look.
        if (item?.isSelected!!) {
            holder.lytWhole?.setBackgroundResource(R.drawable.tab_selected)
        } else {
            holder.lytWhole?.setBackgroundResource(R.drawable.tab_unselected)
        }
    }

    /**
     * A null list makes this throw rather than report zero rows.
     */
    override fun getItemCount() = projectList?.size!!
}
