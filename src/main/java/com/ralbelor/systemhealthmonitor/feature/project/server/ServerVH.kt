/*
 * Holds the status TextView of one server row for ServerAdapter to colour. The cast throws if the
 * inflated layout has no TextView with id textStatusColor.
 */
package com.ralbelor.systemhealthmonitor.feature.project.server

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralbelor.systemhealthmonitor.R

open class ServerVH(itemView: View) :
    RecyclerView.ViewHolder(itemView) {
    var textStatusColor: TextView? = itemView.findViewById<View>(R.id.textStatusColor) as TextView
}
