/*
 * Holds the child views of one bookmark row and forwards taps to the shared listener. A tap on the
 * row reports onClicked, and a tap on the delete frame reports onDeleteClicked, each with the
 * row's position.
 */
package com.ralbelor.systemhealthmonitor.feature.bookmark

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ralbelor.systemhealthmonitor.R
import com.ralbelor.systemhealthmonitor.feature.shared.listener.OnCartClickListner

class BookmarkVH(itemView: View, listener: OnCartClickListner) : RecyclerView.ViewHolder(itemView) {

    var frmDelete: FrameLayout
    var txtProjectName: TextView
    var txtSecondary: TextView
    var imgProject: ImageView
    var recyclerView:RecyclerView

    init {
        frmDelete = itemView.findViewById(R.id.frmDelete)
        txtProjectName = itemView.findViewById(R.id.txtProjectName)
        txtSecondary = itemView.findViewById(R.id.txtSecondary)
        imgProject = itemView.findViewById(R.id.imgProject)
        recyclerView = itemView.findViewById(R.id.recyclerView)

        itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // adapterPosition is read when the click happens, so a recycled holder reports the
                // position it is bound to at that moment.
                listener?.onClicked(adapterPosition)
            }
        })

        frmDelete.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                listener?.onDeleteClicked(adapterPosition)
            }
        })

    }

}
