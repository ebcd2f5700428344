/*
 * Holds a domain row's three TextViews, found once when the holder is built, so DomainAdapter only
 * sets their text and color.
 */
package com.ralbelor.systemhealthmonitor.feature.serverDetail.domainModule

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralbelor.systemhealthmonitor.R

open class DomainVH (itemView: View):RecyclerView.ViewHolder(itemView) {
    var txtProgram: TextView? =null
    var txtPort: TextView? =null
    var txtStatus: TextView? =null

    init {
        txtProgram=itemView.findViewById(R.id.txtProgram)
        txtPort=itemView.findViewById(R.id.txtPort)
        txtStatus=itemView.findViewById(R.id.txtStatus)
    }
}
