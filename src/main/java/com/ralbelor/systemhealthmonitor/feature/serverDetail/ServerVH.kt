/*
 * Holds the three TextViews of one list row, looking them up once when the holder is built. A tap
 * anywhere on the row is passed to the listener with the row's adapter position.
 */
package com.ralbelor.systemhealthmonitor.feature.serverDetail

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ralbelor.systemhealthmonitor.R
import com.ralbelor.systemhealthmonitor.feature.shared.listener.OnClickListner

 open class ServerVH(itemView: View, listener: OnClickListner) : RecyclerView.ViewHolder(itemView) {
    var txtLastCheckedValue: TextView
    var txtHostValue: TextView
    var txtDurationValue: TextView

    init {
     txtLastCheckedValue = itemView.findViewById<View>(R.id.txtLastCheckedValue) as TextView
    txtHostValue = itemView.findViewById<View>(R.id.txtHostValue) as TextView
    txtDurationValue = itemView.findViewById<View>(R.id.txtDurationValue) as TextView

    // adapterPosition is read when the tap happens, not when the holder is built, so it reflects
    // the row's position at that moment.
    itemView.setOnClickListener(View.OnClickListener { v -> listener.onClicked(adapterPosition) })

    }
}
