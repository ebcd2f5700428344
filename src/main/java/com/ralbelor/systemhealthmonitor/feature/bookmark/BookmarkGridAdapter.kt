/*
 * Turns a list of bookmarks into grid tiles, each showing the bookmarked project's servers in a
 * nested grid, its image, its title and a status line. Tiles are inflated from
 * adapter_project_grid_item and wrapped in ProjectVH together with the click listener given to the
 * adapter. Because RecyclerView recycles tiles, each bind first clears what the last project left
 * behind (the server adapter and the image request) and then fills in the new project.
 */
package com.ralbelor.systemhealthmonitor.feature.bookmark

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralbelor.systemhealthmonitor.R
import com.ralbelor.systemhealthmonitor.feature.project.ProjectVH
import com.ralbelor.systemhealthmonitor.feature.project.server.ServerAdapter
import com.ralbelor.systemhealthmonitor.feature.projectDetail.Bookmark
import com.ralbelor.systemhealthmonitor.feature.shared.listener.OnClickListner
import com.ralbelor.systemhealthmonitor.utils.Constant
import com.squareup.picasso.Picasso

class BookmarkGridAdapter(private var projectList: List<Bookmark>?, private val listner: OnClickListner) : RecyclerView.Adapter<ProjectVH>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProjectVH {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_project_grid_item, parent, false)
        return ProjectVH(view, listner)
    }

    override fun onBindViewHolder(holder: ProjectVH, position: Int) {
        val model = projectList?.get(position)
        // A recycled row lets go of the last project's servers first.
        holder.recyclerView?.adapter = null
        // The nested server grid has 5 columns and runs right to left, so the first server sits at
        // the right edge of the row; a bookmark without a server list keeps the nested adapter
        // cleared above.
        if (model?.project?.server != null) {
            val serverAdapter = ServerAdapter(model.project?.server!!)
            holder.recyclerView?.layoutManager = GridLayoutManager(holder.itemView.context, 5)
            holder.recyclerView?.layoutDirection = View.LAYOUT_DIRECTION_RTL
            holder.recyclerView?.adapter = serverAdapter
        }
        if (model?.project?.projectImage != null && !TextUtils.isEmpty(model.project?.projectImage)) {
            // The stored image name is appended to PROJECT_IMAGE_BASE_URL.
            Picasso.with(holder.itemView.context).load(Constant.PROJECT_IMAGE_BASE_URL + model.project?.projectImage)
                    .placeholder(holder.itemView.context.resources?.getDrawable(R.drawable.ic_dummy)).into(holder.imgProject)
        } else {
            // No image: the last project's request is cancelled and the placeholder shown.
            Picasso.with(holder.itemView.context).load(null as String?)
                    .placeholder(holder.itemView.context.resources?.getDrawable(R.drawable.ic_dummy)).into(holder.imgProject)
        }
        holder.txtProjectName?.text = model?.project?.title

        // Count servers reporting a critical, down or warning state
        var warning = 0
        if (model?.project?.server != null) {
            model.project?.server?.forEach {
                // The match ignores case, so "CRITICAL" or "Down" count as well, while a null
                // alertType or any other value does not; for servers with "critical", "ok" and
                // "Warning" the count ends at 2.
                if (it?.alertType?.toLowerCase() == "critical" || it?.alertType?.toLowerCase() == "down" || it?.alertType?.toLowerCase() == "warning") {
                    warning += 1
                }
            }
        }

        // Three outcomes: a null or empty server list shows error_server_added; servers with no
        // alerts show error_issue_server; otherwise the count is put in front, such as "2 "
        // followed by error_issue_server_count.
        if (model?.project?.server != null && model.project?.server!!.size > 0) {
            if (warning != 0) {
                holder.txtSecondary?.text = "${warning} ${holder.itemView.context.getString(R.string.error_issue_server_count)}"
            } else {
                holder.txtSecondary?.text = holder.itemView.context.getString(R.string.error_issue_server)
            }

        } else {
            holder.txtSecondary?.text = holder.itemView.context.getString(R.string.error_server_added)
        }
    }

    /**
     * The count is the size of the list given to the constructor.
     */
    override fun getItemCount(): Int {
        return projectList?.size!!
    }


}
