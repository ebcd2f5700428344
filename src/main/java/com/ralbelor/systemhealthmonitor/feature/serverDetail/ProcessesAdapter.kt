/*
 * Binds each Services entry to a row inflated from adapter_processes_item, showing its name and
 * its cpuUsage as text. The adapter hands the same listener to every ProcessesVH it creates.
 */
package com.ralbelor.systemhealthmonitor.feature.serverDetail

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.ralbelor.systemhealthmonitor.R
import com.ralbelor.systemhealthmonitor.feature.serverDetail.serviceModule.Services
import com.ralbelor.systemhealthmonitor.feature.shared.listener.OnClickListner

class ProcessesAdapter(private val servicesList: List<Services>?, private var listener: OnClickListner) :
    RecyclerView.Adapter<ProcessesVH>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProcessesVH {

        return ProcessesVH(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.adapter_processes_item, parent, false), listener
        )
    }

    override fun onBindViewHolder(holder: ProcessesVH, position: Int) {
        var service: Services? = servicesList?.get(position)
        holder.txtName?.text = service?.name
        holder.txtUsage?.text = service?.cpuUsage.toString()
    }


    override fun getItemCount(): Int {
        // The list must be non-null by the time the RecyclerView asks for the count.
        // ProcessesFragment only builds this adapter from a non-null list.
        return servicesList!!.size
    }
}
