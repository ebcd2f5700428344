/*
 * Looks up a server row's four TextViews once when the holder is created, and sends taps on the
 * whole row to the listener as the adapter position.
 */
package com.ralbelor.systemhealthmonitor.feature.project

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralbelor.systemhealthmonitor.R
import com.ralbelor.systemhealthmonitor.feature.shared.listener.OnClickListner

open class ProjectServerVH(itemView: View, listener: OnClickListner) : RecyclerView.ViewHolder(itemView) {


    var txtServerName:TextView ?= null
    var txtLastCheckValue: TextView? =null
    var textStatusColor:TextView? = null
    var txtStatusValue: TextView? =null

    init {
        // The cast throws if an id is missing from the layout, so the fields are non-null after
        // init despite their nullable types.
        txtServerName = itemView.findViewById<View>(R.id.txtServerName) as TextView
        txtLastCheckValue = itemView.findViewById<View>(R.id.txtLastCheckValue) as TextView
        textStatusColor = itemView.findViewById<View>(R.id.textStatusColor) as TextView
        txtStatusValue = itemView.findViewById<View>(R.id.txtStatusValue) as TextView
        // adapterPosition is read at click time, so it follows moves, and it can be
        // RecyclerView.NO_POSITION for a detached holder.
        itemView.setOnClickListener { listener.onClicked(adapterPosition) }
    }
}
