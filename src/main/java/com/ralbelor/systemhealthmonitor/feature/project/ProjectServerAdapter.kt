/*
 * Shows a list of Server entries as rows inflated from adapter_project_server_item, at most six of
 * them. Each row gets a title, a status label with a matching coloured circle background, and a
 * last-check time passed through GlobalUtils. The click listener goes to every holder, which
 * reports the tapped row's position, so the caller maps positions back to its own list.
 */
package com.ralbelor.systemhealthmonitor.feature.project

import android.os.Build
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ralbelor.systemhealthmonitor.R
import com.ralbelor.systemhealthmonitor.feature.project.server.Server
import com.ralbelor.systemhealthmonitor.feature.shared.listener.OnClickListner
import com.ralbelor.systemhealthmonitor.utils.GlobalUtils

/**
 * The list may be null in the type, but getItemCount dereferences it with !! and throws on null,
 * so callers must pass a list.
 */
class ProjectServerAdapter(private var projectList: List<Server>?, private val listner: OnClickListner): RecyclerView.Adapter<ProjectServerVH>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProjectServerVH {
        return ProjectServerVH(LayoutInflater.from(parent.context)
                .inflate(R.layout.adapter_project_server_item, parent, false), listner)
    }

    override fun onBindViewHolder(holder: ProjectServerVH, position: Int) {
        // Positions stay below six because of getItemCount, so get() never goes past the list.
        val project = projectList?.get(position)
        val sdk = android.os.Build.VERSION.SDK_INT
        val context = holder.itemView.context


        holder.txtServerName?.text = project?.title


        // Any alertType containing "ok", in any case, counts as OK and wins over the checks below;
        // a null project throws here, and a null alertType goes on to them.
        if (project!!.alertType?.toLowerCase()?.contains("ok") == true)
        {
            holder.txtStatusValue?.text = holder.itemView.context.getString(R.string.text_ok)
            // setBackgroundDrawable covers API levels below Jelly Bean; newer devices use the
            // background property, and both branches set the same drawable.
            if (sdk< Build.VERSION_CODES.JELLY_BEAN) {
                holder.textStatusColor?.setBackgroundDrawable(context.resources.getDrawable(R.drawable.ok_circle))
            }else{
                holder.textStatusColor?.background = context.resources.getDrawable(R.drawable.ok_circle)
            }
        }else
        {
            // Matching here is exact after lowercasing: "Warning" gives the warning state, while
            // "warn", any other text or a null alertType falls through to critical.
            when(project.alertType?.toLowerCase()){
                "warning" -> {
                    holder.txtStatusValue?.text = holder.itemView.context.getString(R.string.text_warning)
                    if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
                        holder.textStatusColor?.setBackgroundDrawable(context.resources.getDrawable(R.drawable.warning_circle))
                    } else {
                        holder.textStatusColor?.background = context.resources.getDrawable(R.drawable.warning_circle)
                    }
                }
                else -> {
                    holder.txtStatusValue?.text = holder.itemView.context.getString(R.string.text_critical)
                    if (sdk<Build.VERSION_CODES.JELLY_BEAN) {
                        holder.textStatusColor?.setBackgroundDrawable(context.resources.getDrawable(R.drawable.critical_circle))
                    }else{
                        holder.textStatusColor?.background = context.resources.getDrawable(R.drawable.critical_circle)
                    }
                }
            }
        }

        // With a null lastChecked the text becomes null, which clears any value left on a recycled
        // row.
        val lastCheck = project.lastChecked?.let { GlobalUtils.getLastCheckTime(it) }
       holder.txtLastCheckValue?.text = lastCheck?.let { GlobalUtils.parseDateApi(it) }

    }

    override fun getItemCount(): Int {
        // The count is capped at six: a list of 4 gives 4, and a list of 10 gives 6.
        return if(projectList?.size!! < 6) projectList?.size!! else 6
    }
}
