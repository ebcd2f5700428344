/*
 * Holds one service row's views, looked up once from itemView when the holder is created. It also
 * connects the header to the click listener. A tap on lytHeader sends the holder's adapterPosition
 * to the listener, which the activity uses as an index into its list. The fields are nullable and
 * set with findViewById, which gives null for an id the layout lacks. For that reason the adapter
 * reaches them only through safe calls.
 */
package com.ralbelor.systemhealthmonitor.feature.serverDetail.serviceModule

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralbelor.systemhealthmonitor.R
import com.ralbelor.systemhealthmonitor.feature.shared.listener.OnClickListner

open class ServiceVH(itemView: View, clickListner: OnClickListner) :
    RecyclerView.ViewHolder(itemView) {
    var txtProgram: TextView? = null
    var txtPort: TextView? = null
    var txtStatus: TextView? = null
    var txtMemory: TextView? = null
    var expandDivider: View? = null
    var txtCpu: TextView? = null
    var txtDescription: TextView? = null
    var lytHeader: LinearLayout? = null
    var lytChild: LinearLayout? = null


    init {
        txtProgram = itemView.findViewById(R.id.txtProgram)
        txtPort = itemView.findViewById(R.id.txtPort)
        txtStatus = itemView.findViewById(R.id.txtStatus)
        txtMemory = itemView.findViewById(R.id.txtMemory)
        expandDivider = itemView.findViewById(R.id.expandDivider)
        txtCpu = itemView.findViewById(R.id.txtCPU)
        txtDescription = itemView.findViewById(R.id.txtDescription)
        lytHeader = itemView.findViewById(R.id.lytHeader)
        lytChild = itemView.findViewById(R.id.lytChild)
        // adapterPosition is read when the tap happens rather than when the row was bound, so it
        // follows the row's current place in the adapter.
        lytHeader?.setOnClickListener {
            clickListner.onClicked(adapterPosition)
        }

    }
}
