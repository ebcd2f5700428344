/*
 * Binds projects the same way as the grid adapter, but inflates rows from
 * adapter_project_list_item, still with ProjectVH and the shared click listener. Each bind
 * rebuilds the nested server grid, loads the project image through Picasso, sets the title and
 * builds a status line from how many servers report an alert.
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

class ProjectListAdapter(private var projectList: List<Project>?, private val listner: OnClickListner) : RecyclerView.Adapter<ProjectVH>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProjectVH {

        return ProjectVH(LayoutInflater.from(parent.context).inflate(R.layout.adapter_project_list_item, parent, false),listner)
    }

    override fun onBindViewHolder(holder: ProjectVH, position: Int) {

        val project = projectList?.get(position)

        // A recycled row lets go of the last project's servers first.
        holder.recyclerView?.adapter = null
        if(project?.server!=null){
            val adapter = ServerAdapter(project.server!!)
            // Server icons sit five to a row and fill from the right because of the RTL direction
            // set next.
            holder.recyclerView?.layoutManager = GridLayoutManager(holder.itemView.context, 5)
            holder.recyclerView?.layoutDirection = View.LAYOUT_DIRECTION_RTL
            holder.recyclerView?.adapter = adapter
        }



        var drawable: Drawable? = null
        drawable = with(holder.itemView.context) {
            // Build.VERSION_CODES.M is API 23, so this branch runs on API 24 and up; older devices
            // get the same drawable through ContextCompat.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                this.resources.getDrawable(R.drawable.ic_no_image, this.theme)
            } else {
                ContextCompat.getDrawable(this, R.drawable.ic_no_image)
            }
        }
        holder.txtProjectName?.text = project?.title
        // Picasso fills imgProject asynchronously from the base URL plus projectImage and shows
        // ic_no_image in the meantime.
        Picasso.with(holder.itemView.context).load(Constant.PROJECT_IMAGE_BASE_URL+project?.projectImage).placeholder(drawable).into(holder.imgProject)

        var errors = 0;


        // count servers reporting a critical, down or warning alert
        if(project?.server!=null)
            for(data in project.server!!){
                // alertType is lower-cased before comparing, so "Down" and "DOWN" both count; a
                // null server or a null alertType never counts.
                if(data?.alertType?.toLowerCase()=="critical" || data?.alertType?.toLowerCase()=="down" || data?.alertType?.toLowerCase()=="warning"){
                    errors++
                }
            }
        // There are three outcomes: errors above zero give a count such as "3 " followed by
        // error_issue_server_count, zero errors on a non-empty list give error_issue_server, and a
        // null or empty list gives error_server_added.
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
        // Requires projectList to be non-null.
        return projectList!!.size
    }



}
