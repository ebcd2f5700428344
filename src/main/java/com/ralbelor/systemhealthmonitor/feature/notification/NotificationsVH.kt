/*
 * Holds the views of one notification row and reports taps by adapter position. A tap anywhere on
 * the row goes to listener, and a tap on btnAcknowledge goes to acknowledgeListener.
 */
package com.ralbelor.systemhealthmonitor.feature.notification

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralbelor.systemhealthmonitor.R
import com.ralbelor.systemhealthmonitor.feature.shared.listener.OnClickListner

open class NotificationsVH(itemView: View, private var listener: OnClickListner, private var acknowledgeListener: OnClickListner) : RecyclerView.ViewHolder(itemView) {

    var txtTime: TextView = itemView.findViewById(R.id.txtTime)
    var txtTitle: TextView = itemView.findViewById(R.id.txtTitle)
    var txtTimeDifference: TextView = itemView.findViewById(R.id.txtTimeDifference)
    var btnAcknowledge: TextView = itemView.findViewById(R.id.btnAcknowledge)

    var btnAcknowledged: TextView = itemView.findViewById(R.id.btnAcknowledged)
    var txtAcknowledge: TextView = itemView.findViewById(R.id.txtAcknowledge)

    var txtDescription: TextView = itemView.findViewById(R.id.txtDescription)

    var textStatusColor:TextView = itemView.findViewById(R.id.textStatusColor)

    /**
     * Both listeners read adapterPosition at click time rather than at bind time, so a moved or
     * rebound row reports its current position. During pending layout changes that position can be
     * RecyclerView.NO_POSITION.
     */
    init {
        itemView.setOnClickListener {
            listener.onClicked(adapterPosition)
        }

        btnAcknowledge.setOnClickListener {

            acknowledgeListener.onClicked(adapterPosition)
        }



    }


}
