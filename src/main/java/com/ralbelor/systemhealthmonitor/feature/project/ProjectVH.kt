/*
 * Holds a project row's name, image and secondary text, plus a nested RecyclerView, all found by
 * id once when the holder is created.
 */
package com.ralbelor.systemhealthmonitor.feature.project

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralbelor.systemhealthmonitor.R
import com.ralbelor.systemhealthmonitor.feature.shared.listener.OnClickListner

open class ProjectVH(itemView: View, listener: OnClickListner): RecyclerView.ViewHolder(itemView) {
    var txtProjectName: TextView? = null
    var imgProject: ImageView? = null
    var txtSecondary: TextView? = null
    var recyclerView: RecyclerView? = null
    init {
        txtProjectName = itemView.findViewById<View>(R.id.txtProjectName) as TextView
        imgProject = itemView.findViewById<View>(R.id.imgProject) as ImageView
        txtSecondary = itemView.findViewById<View>(R.id.txtSecondary) as TextView
        // The cast throws if the row layout has no RecyclerView under this id.
        recyclerView = itemView.findViewById<View>(R.id.recyclerView) as RecyclerView

        // The tap reports adapterPosition as read at click time, which is NO_POSITION while the
        // holder is detached.
        itemView.setOnClickListener { listener.onClicked(adapterPosition) }
    }
}
