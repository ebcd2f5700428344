/*
 * Feeds a RecyclerView with one row per Server, inflating adapter_server_item into a ServerVH and
 * colouring its status view from the server's alertType. The list is fixed at construction, and
 * getItemCount and onBindViewHolder both index it, so positions run from zero to its size minus
 * one.
 */
package com.ralbelor.systemhealthmonitor.feature.project.server

import android.os.Build
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ralbelor.systemhealthmonitor.R

class ServerAdapter(private var serverList: List<Server>) :
    RecyclerView.Adapter<ServerVH>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ServerVH {
        // Inflating with attachToRoot false leaves adding the row to the RecyclerView itself.
        return ServerVH(
            LayoutInflater.from(parent.context).inflate(
                R.layout.adapter_server_item,
                parent, false
            )
        )
    }

    override fun onBindViewHolder(holder: ServerVH, position: Int) {
        val server: Server? = serverList[position]
        val version: Int = Build.VERSION.SDK_INT
        val context = holder.itemView.context
        holder.textStatusColor?.apply {
            // When alertType is null no background is assigned, and the view keeps whatever
            // background it already had.
            server?.alertType?.let {
                // Text containing critical or down gets critical_circle, text equal to warning
                // gets warning_circle, and anything else gets ok_circle. For example, Server Down
                // lowercases to server down and takes the down branch, while Warning with a
                // trailing space fails the exact match and falls to ok_circle.
                when {
                    it.toLowerCase().contains("critical") -> {
                        // setBackground exists only from API 16, so older devices use
                        // setBackgroundDrawable.
                        if (version < 16) {
                            setBackgroundDrawable(context.resources.getDrawable(R.drawable.critical_circle))
                        } else {
                            background = context.resources.getDrawable(R.drawable.critical_circle)
                        }
                    }
                    it.toLowerCase().contains("down") -> {
                        if (version < 16) {
                            setBackgroundDrawable(context.resources.getDrawable(R.drawable.critical_circle))
                        } else {
                            setBackground(context.resources.getDrawable(R.drawable.critical_circle))
                        }
                    }
                    it.toLowerCase() == "warning" -> {
                        if (version < 16) {
                            setBackgroundDrawable(context.resources.getDrawable(R.drawable.warning_circle))
                        } else {
                            background = context.resources.getDrawable(R.drawable.warning_circle)
                        }
                    }
                    else -> {
                        if (version < 16) {
                            setBackgroundDrawable(context.resources.getDrawable(R.drawable.ok_circle))
                        } else {
                            background = context.resources.getDrawable(R.drawable.ok_circle)
                        }
                    }
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return serverList.size
    }

}
