/*
 * RecyclerView adapter that inflates adapter_server_detail rows and wraps each in a ServerVH
 * holding the click listener passed to the constructor.
 */
package com.ralbelor.systemhealthmonitor.feature.serverDetail

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.ralbelor.systemhealthmonitor.R
import com.ralbelor.systemhealthmonitor.feature.shared.listener.OnClickListner

class ServerDetailAdapter(private val listner: OnClickListner) :
    RecyclerView.Adapter<ServerVH>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ServerVH {
        // Passing false leaves attaching the row to RecyclerView, while parent still supplies its
        // layout params.
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.adapter_server_detail, parent, false)
        return ServerVH(view, listner)
    }

    override fun getItemCount(): Int {
        // The count is fixed at 15 rows, whatever data exists.
        return 15
    }

    /**
     * Sets nothing, so each row shows its inflated layout content.
     */
    override fun onBindViewHolder(holder: ServerVH, position: Int) {

    }


}
