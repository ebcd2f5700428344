/*
 * Lists servers in a RecyclerView with ServerListVH rows from adapter_server_list_item, and passes
 * the click listener to each holder. Each row shows the title, a status circle chosen from the
 * alert type and a formatted last-check time. Unlike ServerGridAdapter, no status text is set.
 */
package com.ralbelor.systemhealthmonitor.feature.server

import android.os.Build
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.ralbelor.systemhealthmonitor.R
import com.ralbelor.systemhealthmonitor.feature.project.server.Server
import com.ralbelor.systemhealthmonitor.feature.shared.listener.OnClickListner
import com.ralbelor.systemhealthmonitor.utils.GlobalUtils

class ServerListAdapter(
        private val serverList: List<Server>,
        private var listener: OnClickListner
): RecyclerView.Adapter<ServerListVH>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ServerListVH {
        val itemView = LayoutInflater
                .from(parent.context)
                .inflate(R.layout.adapter_server_list_item, parent, false)
        return ServerListVH(itemView,listener)
    }

    override fun onBindViewHolder(holder: ServerListVH, position: Int) {
        val server: Server = serverList[position]
        val sdk = Build.VERSION.SDK_INT
        with(holder.itemView){

            holder.txtServerName?.text = server.title

            // Any alert type containing ok, in any case, is OK. Only an exact "warning" is a
            // warning, and a null or other value falls to critical.
            if (server.alertType?.toLowerCase()?.contains("ok") == true){
                // setBackgroundDrawable is kept for devices below API 16; newer ones use the
                // background property.
                if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
                    holder.txtStatus?.setBackgroundDrawable(context.resources.getDrawable(R.drawable.ok_circle))
                } else {
                    holder.txtStatus?.background = context.resources.getDrawable(R.drawable.ok_circle)
                }
            } else if(server.alertType?.toLowerCase() == "warning"){
                if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
                    holder.txtStatus?.setBackgroundDrawable(context.resources.getDrawable(R.drawable.warning_circle))
                } else {
                    holder.txtStatus?.background = context.resources.getDrawable(R.drawable.warning_circle)
                }
            }else  {
                if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
                    holder.txtStatus?.setBackgroundDrawable(context.resources.getDrawable(R.drawable.critical_circle))
                } else {
                    holder.txtStatus?.background = context.resources.getDrawable(R.drawable.critical_circle)
                }
            }

            // A null lastChecked skips both calls and leaves the label empty.
            val lastCheckTime = server.lastChecked?.let { GlobalUtils.getLastCheckTime(it) }
            holder.txtLastCheckValue?.text = lastCheckTime?.let { GlobalUtils.parseDateApi(it) }
        }

    }

    /**
     * The list is non-null here, so an empty list simply shows no rows.
     */
    override fun getItemCount(): Int {
        return serverList.size
    }
}
