/*
 * Binds each bookmarked project to a row: its name, its image loaded by Picasso, a nested grid of
 * its servers and a summary line counting servers in critical or warning state. Rows are inflated
 * from adapter_bookmark_list_item and get the click listener passed in. The list is fixed at
 * construction and read by position.
 */
package com.ralbelor.systemhealthmonitor.feature.bookmark

import android.content.Context
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralbelor.systemhealthmonitor.R
import com.ralbelor.systemhealthmonitor.feature.project.server.ServerAdapter
import com.ralbelor.systemhealthmonitor.feature.projectDetail.Bookmark
import com.ralbelor.systemhealthmonitor.feature.shared.listener.OnCartClickListner
import com.ralbelor.systemhealthmonitor.utils.Constant
import com.squareup.picasso.Picasso

class BookmarkAdapter(
    private var projectList: List<Bookmark>?,
    private val listner: OnCartClickListner
) : RecyclerView.Adapter<BookmarkVH>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BookmarkVH {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.adapter_bookmark_list_item, parent, false)

        return BookmarkVH(view, listner)
    }


     override fun onBindViewHolder(holder: BookmarkVH, position: Int) {

        // Null when the bookmark or its project is missing; the null checks below then skip the
        // server grid and show error_server_added.
        val result = projectList?.get(position)?.project
        var count: Int = 0

        // A recycled row lets go of the last project's servers first.
        holder.recyclerView?.adapter = null
        if (result?.server != null) {
            val serverAdapter = ServerAdapter(result.server!!)
            // Five servers per row, laid out right to left.
            holder.recyclerView?.layoutManager = GridLayoutManager(holder.itemView.context, 5)
            holder.recyclerView?.layoutDirection = View.LAYOUT_DIRECTION_RTL
            holder.recyclerView?.adapter = serverAdapter
        }

        var mContext: Context = holder.itemView.context

        // Placeholder Picasso shows while the image loads; the theme-aware call is used above API
        // 23 (M), ContextCompat otherwise.
        val resources = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {

            mContext.resources.getDrawable(R.drawable.ic_no_image, mContext.theme)

        } else {
            ContextCompat.getDrawable(mContext, R.drawable.ic_no_image)
        }

        holder.txtProjectName?.text = result?.title


        Picasso.with(holder.itemView.context).load(Constant.PROJECT_IMAGE_BASE_URL + result?.projectImage)
            .placeholder(resources).into(holder.imgProject)



        holder.txtProjectName?.text = result?.title
        count =0

        if(result?.server!=null){
            for(item in result?.server!!){


                // Case-insensitive match; for example alert types CRITICAL, warning and ok give a
                // count of 2.
                if(item?.alertType?.toLowerCase()=="critical" || item?.alertType?.toLowerCase()=="warning" ){
                    count++
                }


            }

        }

        // A non-empty list shows the count plus error_issue_server_count (for example "2 " and
        // that text), or error_issue_server when the count is 0; a null or empty list shows
        // error_server_added.
        if (result?.server != null) {
            if(result.server?.size!!>0){
                if (count != 0) {
                    holder.txtSecondary?.text = "$count "+holder.itemView.context.getString(R.string.error_issue_server_count)
                } else {
                    holder.txtSecondary?.text = holder.itemView.context.getString(R.string.error_issue_server)
                }
            }else{
                holder.txtSecondary?.text = holder.itemView.context.getString(R.string.error_server_added)
            }
        } else {
            holder.txtSecondary?.text =  holder.itemView.context.getString(R.string.error_server_added)
        }


    }

    override fun getItemCount():

            Int {
        // Assumes a non-null list; the !! throws on null.
        return projectList?.size!!
    }
}
