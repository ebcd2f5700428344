/*
 * Lists up to six projects in a RecyclerView, each row showing the title, an image loaded by
 * Picasso, a nested grid of the project's servers and a line saying how many servers have issues.
 * Each ProjectVH is built with the listener given to the adapter. Row text is picked from the
 * project's server list and each server's alertType.
 */
package com.ralbelor.systemhealthmonitor.feature.project

import android.os.Build
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralbelor.systemhealthmonitor.R
import com.ralbelor.systemhealthmonitor.feature.project.server.ServerAdapter
import com.ralbelor.systemhealthmonitor.feature.shared.listener.OnClickListner
import com.ralbelor.systemhealthmonitor.utils.Constant
import com.squareup.picasso.Picasso

class ProjectAdapter(private var projectList: List<Project>?, private val listner: OnClickListner) : RecyclerView.Adapter<ProjectVH>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProjectVH {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_project_item, parent, false)
        return ProjectVH(view, listner)
    }

    override fun onBindViewHolder(holder: ProjectVH, position: Int) {
        val project = projectList?.get(position)
        // A recycled row lets go of the last project's servers first.
        holder.recyclerView?.adapter = null
        project?.server?.let {
            val adapter = ServerAdapter(it)
            // Four server cells go on each line of the nested grid, and the next line lays them
            // out right to left.
            holder.recyclerView?.let { recyclerView -> recyclerView.layoutManager = GridLayoutManager(holder.itemView.context, 4) }
            holder.recyclerView?.layoutDirection = RecyclerView.LAYOUT_DIRECTION_RTL
            holder.recyclerView?.adapter = adapter


        }


        // This placeholder shows while Picasso loads. Above Android M it is looked up with the
        // context's theme, otherwise through ContextCompat.
        val drawable = holder.itemView?.context?.let {context->
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M)
            context.resources?.getDrawable(R.drawable.ic_no_image,context.theme)
            else
                context. let {ContextCompat.getDrawable(it,R.drawable.ic_no_image)}
        }
        holder.txtProjectName?.text=project?.title

        // The image URL is PROJECT_IMAGE_BASE_URL with projectImage appended directly after it,
        // with no separator added between them.
        Picasso.with(holder.itemView.context).load(StringBuilder().append(Constant.PROJECT_IMAGE_BASE_URL).append(project?.projectImage).toString()).placeholder(drawable).into(holder.imgProject)
        holder.txtProjectName?.text = project?.title
        // Servers whose alert is critical, warning or down count as having an issue
        var count = 0
        // alertType is lowercased before matching, so for example the alerts Critical, ok and DOWN
        // give a count of 2.
        project?.server?.forEach { it ->
            when (it.alertType?.toLowerCase()) {
                "critical" -> count++
                "warning" -> count++
                "down" -> count++

            }

        }

        // A missing or empty server list shows error_server_added. Otherwise a nonzero count is
        // shown before error_issue_server_count, so 2 issues out of 3 servers gives "2 " plus that
        // text, and a count of 0 shows error_issue_server.
        if (project?.server != null) {
            if (project.server!!.size > 0) {
                if (count != 0)
                    holder.txtSecondary?.text = count.toString() + " " + holder.itemView.context.getString(R.string.error_issue_server_count)
                else
                    holder.txtSecondary?.text = holder.itemView.context.getString(R.string.error_issue_server)
            } else {
                holder.txtSecondary?.text = holder.itemView.context.getString(R.string.error_server_added)
            }

        } else {
            holder.txtSecondary?.text = holder.itemView.context.getString(R.string.error_server_added)

        }
    }

    override fun getItemCount(): Int {
        // The row count is capped at six, so 4 projects give 4 rows and 9 give 6. projectList must
        // be non-null by the time this is called.
        return if (projectList!!.size < 6) projectList!!.size else 6
    }
}
