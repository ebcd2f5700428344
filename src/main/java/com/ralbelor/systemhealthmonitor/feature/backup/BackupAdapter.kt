/*
 * Binds backup records to list rows: each row gets a status badge chosen from the status text, a
 * "server title | status" heading, the message and a relative time. Rows inflate adapter_backup
 * and go into BackupVH with the click listener, which the holder handles.
 */
package com.ralbelor.systemhealthmonitor.feature.backup

import android.os.Build
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

import com.ralbelor.systemhealthmonitor.R
import com.ralbelor.systemhealthmonitor.feature.shared.listener.OnClickListner
import com.ralbelor.systemhealthmonitor.utils.GlobalUtils

class BackupAdapter(private var backupList: List<Backup>?, private val listener: OnClickListner) : RecyclerView.Adapter<BackupVH>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BackupVH {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.adapter_backup, parent, false)
        return BackupVH(v, listener)
    }

    /**
     * The list must not be null here, since its size is read with a non-null assertion.
     */
    override fun getItemCount(): Int {
        return backupList!!.size
    }

    override fun onBindViewHolder(holder: BackupVH, position: Int) {
        val obj = backupList?.get(position)
        val sdk = Build.VERSION.SDK_INT
        // The match ignores case: "Backup SUCCESS" gets ok_circle, while "failed" gets
        // critical_circle.
        if (obj?.status?.toLowerCase()?.contains("success")!!) {
            // setBackground exists only from API 16, so older devices use setBackgroundDrawable
            // instead.
            if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
                holder?.textStatusColor?.setBackgroundDrawable(holder.itemView.context.resources.getDrawable(R.drawable.ok_circle))
            } else {
                holder?.textStatusColor?.background = holder?.itemView?.context?.resources?.getDrawable(R.drawable.ok_circle)
            }
        } else {
            if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
                holder?.textStatusColor?.setBackgroundDrawable(holder.itemView.context.resources.getDrawable(R.drawable.critical_circle))
            } else {
                holder?.textStatusColor?.background = holder?.itemView?.context?.resources?.getDrawable(R.drawable.critical_circle)
            }
        }
        // Null parts print as "null", e.g. "null | success" when the server is missing.
        holder?.txtTitle?.text = obj?.server?.title + " | " + obj?.status
        holder?.txtMessage?.text = obj?.message
        Log.d("Date", obj?.backUpAt.toString())
        holder?.txtTime?.text = obj?.backUpAt?.let { GlobalUtils.getTimeAgo(it) }

    }

}
