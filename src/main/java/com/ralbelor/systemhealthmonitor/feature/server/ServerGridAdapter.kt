/*
 * Shows servers in a RecyclerView, one adapter_project_server_item row per Server, using
 * ProjectServerVH holders that get the shared click listener. Binding writes the title, maps the
 * alert type to a status label and a coloured circle, and formats the last-checked value through
 * GlobalUtils.
 */
package com.ralbelor.systemhealthmonitor.feature.server

import android.os.Build
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.ralbelor.systemhealthmonitor.R
import com.ralbelor.systemhealthmonitor.feature.project.ProjectServerVH
import com.ralbelor.systemhealthmonitor.feature.project.server.Server
import com.ralbelor.systemhealthmonitor.feature.shared.listener.OnClickListner
import com.ralbelor.systemhealthmonitor.utils.GlobalUtils

class ServerGridAdapter(
    private var projectList: List<Server>?,
    private val listner: OnClickListner
        ) : RecyclerView.Adapter<ProjectServerVH>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProjectServerVH {
        val itemView = LayoutInflater
                .from(parent.context)
                .inflate(R.layout.adapter_project_server_item, parent, false)
        return ProjectServerVH(itemView, listner)
    }

    override fun onBindViewHolder(holder: ProjectServerVH, position: Int) {
        // A null list gives a null server, so the row keeps its old title and falls through to
        // critical.
        val server = projectList?.get(position)
        val sdk = Build.VERSION.SDK_INT
        with(holder.itemView) {
            server?.let {
                holder.txtServerName?.text = it.title
            }
            // Matching is case-insensitive. Any alert type containing ok, such as "OK" or "Ok",
            // counts as OK. Only an exact "warning" gives the warning state, and anything else,
            // including a null alert type, shows critical.
            if (server?.alertType?.toLowerCase()?.contains("ok") == true){
                holder.txtStatusValue?.text = holder.itemView.context.getString(R.string.text_ok)
                // Below API 16 (JELLY_BEAN) the older setBackgroundDrawable call is used; from API
                // 16 on, the background property is set.
                if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
                    holder.textStatusColor?.setBackgroundDrawable(context.resources.getDrawable(R.drawable.ok_circle))
                } else {
                    holder.textStatusColor?.background = context.resources.getDrawable(R.drawable.ok_circle)
                }
            } else if(server?.alertType?.toLowerCase() == "warning"){
                holder.txtStatusValue?.text = holder.itemView.context.getString(R.string.text_warning)
                if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
                    holder.textStatusColor?.setBackgroundDrawable(context.resources.getDrawable(R.drawable.warning_circle))
                } else {
                    holder.textStatusColor?.background = context.resources.getDrawable(R.drawable.warning_circle)
                }
            }else  {
                holder.txtStatusValue?.text = holder.itemView.context.getString(R.string.text_critical)
                if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
                    holder.textStatusColor?.setBackgroundDrawable(context.resources.getDrawable(R.drawable.critical_circle))
                } else {
                    holder.textStatusColor?.background = context.resources.getDrawable(R.drawable.critical_circle)
                }
            }
            // Both steps skip on null, so a server without lastChecked leaves the label with no
            // text.
            val lastCheckTime = server?.lastChecked?.let { GlobalUtils.getLastCheckTime(it) }
            holder.txtLastCheckValue?.text = lastCheckTime?.let { GlobalUtils.parseDateApi(it) }
        }
    }

    /**
     * The !! makes this throw a NullPointerException when the list is null.
     */
    override fun getItemCount(): Int = projectList?.size!!

}
