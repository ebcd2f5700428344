/*
 * Holds the name text and outer layout of one network row, looked up once when the row is created,
 * and sends each tap on the row to the given listener.
 */
package com.ralbelor.systemhealthmonitor.feature.project.network

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralbelor.systemhealthmonitor.R
import com.ralbelor.systemhealthmonitor.feature.shared.listener.OnClickListner

open class NetworkVH(itemView: View , listener: OnClickListner) : RecyclerView.ViewHolder(itemView) {
    var txtNetwork: TextView? = null
    var lytWhole: RelativeLayout? = null
    init {
        txtNetwork = itemView.findViewById<View>(R.id.txtNetwork) as TextView
        lytWhole = itemView.findViewById<View>(R.id.lytWhole) as RelativeLayout

        // The position is read when the tap happens, not when the row is bound.
        itemView.setOnClickListener{listener.onClicked(adapterPosition)}
    }

}
