/*
 * Holds a report row's title and message TextViews, looked up once when the holder is made. A
 * click on the whole row is passed to the listener with adapterPosition, which is read at click
 * time so it reflects the row's current place in the adapter.
 */
package com.ralbelor.systemhealthmonitor.feature.report

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ralbelor.systemhealthmonitor.R
import com.ralbelor.systemhealthmonitor.feature.shared.listener.OnClickListner

open class ReportVH(
    itemView: View,
    private var listener: OnClickListner
) : RecyclerView.ViewHolder(itemView) {

    var txtMessage: TextView? = itemView.findViewById<View>(R.id.txtMessage) as TextView
    var txtTitle: TextView? = itemView.findViewById<View>(R.id.txtTitle) as TextView

    init {
        itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                listener.onClicked(adapterPosition)
            }
        })
    }
}
