/*
 * Holds the four text views of a backup row and reports taps on the row to the listener as a
 * position.
 */
package com.ralbelor.systemhealthmonitor.feature.backup

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralbelor.systemhealthmonitor.R
import com.ralbelor.systemhealthmonitor.feature.shared.listener.OnClickListner

open class BackupVH(itemView: View, private var listener: OnClickListner) : RecyclerView.ViewHolder(itemView) {

    var txtMessage: TextView? =itemView.findViewById<View>(R.id.txtMessage) as TextView
    var textStatusColor: TextView? =itemView.findViewById<View>(R.id.textStatusColor) as TextView
    var txtTime: TextView? =itemView.findViewById<View>(R.id.txtTime) as TextView
    var txtTitle: TextView? =itemView.findViewById<View>(R.id.txtTitle) as TextView


    init {

        // The position is read at tap time, so it reflects moves since binding and is NO_POSITION
        // (-1) if the item is pending removal.
        itemView.setOnClickListener { listener.onClicked(adapterPosition) }

    }
}
