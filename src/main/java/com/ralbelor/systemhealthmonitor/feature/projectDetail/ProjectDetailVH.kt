/*
 * Holds one row's views, looked up once when the holder is created, and reports taps to the
 * listener with the row's adapter position. Each ViewPager gets a random id from 0 to 9999.
 */
package com.ralbelor.systemhealthmonitor.feature.projectDetail

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.ralbelor.systemhealthmonitor.R
import com.ralbelor.systemhealthmonitor.feature.shared.listener.OnClickListner
import com.google.android.material.tabs.TabLayout

class ProjectDetailVH(itemView: View, listener: OnClickListner) : RecyclerView.ViewHolder(itemView) {

    /**
     * Each id must exist in the row layout with the matching widget type, because the non-null
     * casts throw otherwise.
     */
    var txtServerValue: TextView? = itemView.findViewById<View>(R.id.txtServerValue) as TextView
    var txtStatus: TextView? = itemView.findViewById<View>(R.id.txtStatus) as TextView
    var txtStatusValue: TextView? = itemView.findViewById<View>(R.id.txtStatusValue) as TextView
    var txtLastCheckValue: TextView? = itemView.findViewById<View>(R.id.txtLastCheckValue) as TextView
    var tabLayout: TabLayout? = itemView.findViewById<View>(R.id.tabLayout) as TabLayout
    var viewPager: ViewPager? = itemView.findViewById<View>(R.id.viewPager) as ViewPager

    init {
        // adapterPosition is read at click time, so it follows moves in the list; RecyclerView
        // reports NO_POSITION (-1) while a layout update is pending.
        itemView.setOnClickListener { listener.onClicked(adapterPosition) }
        // give each row's pager its own id
        viewPager?.id = (Math.random() * 10000).toInt()
    }

}
