/*
 * Holds a process row's usage and name TextViews, looked up once when the holder is built so
 * binding needs no further view searches.
 */
package com.ralbelor.systemhealthmonitor.feature.serverDetail

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ralbelor.systemhealthmonitor.R
import com.ralbelor.systemhealthmonitor.feature.shared.listener.OnClickListner

open class ProcessesVH(itemView: View, listener: OnClickListner) : RecyclerView.ViewHolder(itemView) {
    /**
     * Throws if the row layout has no txtUsage TextView.
     */
    var txtUsage: TextView = itemView.findViewById<View>(R.id.txtUsage) as TextView
    var txtName: TextView = itemView.findViewById<View>(R.id.txtName) as TextView
}
