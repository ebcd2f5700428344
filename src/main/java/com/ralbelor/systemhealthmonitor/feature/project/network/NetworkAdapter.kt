/*
 * Shows a list of Network items in a RecyclerView, one adapter_network row per item with its name
 * and a tab background. NetworkVH builds each row and passes taps on to the listener as positions
 * in projectList.
 */
package com.ralbelor.systemhealthmonitor.feature.project.network

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ralbelor.systemhealthmonitor.R
import com.ralbelor.systemhealthmonitor.feature.project.graph.Network
import com.ralbelor.systemhealthmonitor.feature.shared.listener.OnClickListner

class NetworkAdapter(private var projectList: List<Network>?, private val listner: OnClickListner) : RecyclerView.Adapter<NetworkVH>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NetworkVH {
        return NetworkVH(LayoutInflater.from(parent.context).inflate(R.layout.adapter_network, parent, false),listner)
    }

    override fun onBindViewHolder(holder: NetworkVH, position: Int) {
        val project = projectList?.get(position)
        holder.txtNetwork?.text = project?.name
        // Both branches set the background, so a recycled row never keeps the previous item's
        // tab_selected look; isSelected must not be null here.
        if(project?.isSelected!!){
            holder.lytWhole?.setBackgroundResource(R.drawable.tab_selected)
        }else{
            holder.lytWhole?.setBackgroundResource(R.drawable.tab_unselected)
        }

    }

    override fun getItemCount(): Int {
        // Requires projectList to be non-null.
        return projectList!!.size
    }

}
