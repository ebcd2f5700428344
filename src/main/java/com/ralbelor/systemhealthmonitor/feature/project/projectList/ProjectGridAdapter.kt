/*
 * Binds each Project into a grid cell from adapter_project_grid_item, using the shared ProjectVH
 * holder and click listener. On each bind it swaps in a fresh ServerAdapter for the project's
 * servers, loads the project image with Picasso, sets the title and writes a status line from the
 * servers' alert types. Both the nested grid and the status tally read project.server, so a null
 * list leaves the inner grid empty and shows the no-server message.
 */
package com.ralbelor.systemhealthmonitor.feature.project.projectList

import android.graphics.drawable.Drawable
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralbelor.systemhealthmonitor.R
import com.ralbelor.systemhealthmonitor.feature.project.Project
import com.ralbelor.systemhealthmonitor.feature.project.ProjectVH
import com.ralbelor.systemhealthmonitor.feature.project.server.ServerAdapter
import com.ralbelor.systemhealthmonitor.feature.shared.listener.OnClickListner
import com.ralbelor.systemhealthmonitor.utils.Constant
import com.squareup.picasso.Picasso

class ProjectGridAdapter(private var projectList: List<Project>?, private val listner: OnClickListner) : RecyclerView.Adapter<ProjectVH>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProjectVH {
        return ProjectVH(LayoutInflater.from(parent.context).inflate(R.layout.adapter_project_grid_item, parent, false),listner)
    }

    override fun onBindViewHolder(holder: ProjectVH, position: Int) {
        val project = projectList?.get(position)

        var drawable: Drawable? = null
        drawable = with(holder.itemView.context) {
            // Above Marshmallow the themed Resources call is used; older API levels go through
            // ContextCompat for the same drawable.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                this.resources.getDrawable(R.drawable.ic_no_image, this.theme)
            } else {
                ContextCompat.getDrawable(this, R.drawable.ic_no_image)
            }
        }
        // A recycled row lets go of the last project's servers first.
        holder.recyclerView?.adapter = null
        if(project?.server!=null){
            val adapter = ServerAdapter(project.server!!)
            // Five server icons per row, laid out right to left by the next line.
            holder.recyclerView?.layoutManager = GridLayoutManager(holder.itemView.context, 5)
            holder.recyclerView?.layoutDirection = View.LAYOUT_DIRECTION_RTL
            holder.recyclerView?.adapter = adapter
        }

        // The URL is the base URL with projectImage appended; ic_no_image shows while the image
        // loads.
        Picasso.with(holder.itemView.context).load(Constant.PROJECT_IMAGE_BASE_URL+project?.projectImage).placeholder(drawable).into(holder.imgProject)
        holder.txtProjectName?.text = project?.title
        var errors = 0;

        // count servers reporting a critical, down or warning alert
        if(project?.server!=null)
            for(data in project.server!!){
                if(data?.alertType?.toLowerCase()=="critical" || data?.alertType?.toLowerCase()=="down" || data?.alertType?.toLowerCase()=="warning"){
                    errors++
                }
            }
        // Example: alert types Critical, ok and WARNING give errors = 2, because matching ignores
        // case, and the text "2 " followed by error_issue_server_count. A non-empty list with no
        // such alerts gives error_issue_server, and a null or empty list gives error_server_added.
        if (project?.server!=null && project.server!!.size>0){
            if( errors!=0){
                holder.txtSecondary?.text = errors.toString() +" "+holder.itemView.context.getString(R.string.error_issue_server_count)
            }
            else{
                holder.txtSecondary?.text = holder.itemView.context.getString(R.string.error_issue_server)
            }
        }
        else{
            holder.txtSecondary?.text = holder.itemView.context.getString(R.string.error_server_added)
        }
    }

    override fun getItemCount(): Int {
        return projectList!!.size
    }

}
