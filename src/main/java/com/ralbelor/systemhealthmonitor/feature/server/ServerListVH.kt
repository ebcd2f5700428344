/*
 * Holds the views of one server card and passes a tap anywhere on the row to the listener,
 * together with the row's adapter position.
 */
package com.ralbelor.systemhealthmonitor.feature.server

import android.view.View
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.ralbelor.systemhealthmonitor.R
import com.ralbelor.systemhealthmonitor.feature.shared.listener.OnClickListner

open class ServerListVH(itemView: View, listener: OnClickListner) :
    RecyclerView.ViewHolder(itemView) {
    var txtServerName = itemView.findViewById(R.id.txtServerName) as TextView
    var txtStatus = itemView.findViewById(R.id.txtStatus) as TextView
    var lytMain = itemView.findViewById(R.id.lytMain) as CardView
    var txtLastCheckValue = itemView.findViewById(R.id.txtLastCheckValue) as TextView

    init {
        // The position is read when the click happens, so it reflects the row's current place in
        // the list rather than its place at binding.
        itemView.setOnClickListener { listener.onClicked(adapterPosition)
        }
    }
}
