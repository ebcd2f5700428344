/*
 * Binds a list of NotificationById records to NotificationsVH rows inflated from
 * adapter_notification. Each bind fills the title, text and a time line, picks a status circle
 * from resolve and alertType, and sets a relative time. It then shows or hides the acknowledge
 * views according to the role string held in the shared UserRoleResult singleton. The two
 * listeners are only handed on to every holder, and the adapter never calls them itself.
 */
package com.ralbelor.systemhealthmonitor.feature.notification

import android.os.Build
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.ralbelor.systemhealthmonitor.R
import com.ralbelor.systemhealthmonitor.feature.shared.listener.OnClickListner
import com.ralbelor.systemhealthmonitor.utils.GlobalUtils
import com.ralbelor.systemhealthmonitor.utils.UserRoleResult

class NotificationAdapter(private var notificationList: List<NotificationById>?, private val listener: OnClickListner, private var acknowledgeListener: OnClickListner) : RecyclerView.Adapter<NotificationsVH>(){

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NotificationsVH {

        // The row is inflated with attachToRoot false because RecyclerView attaches the returned
        // view itself.
        return NotificationsVH(LayoutInflater.from(parent.context).inflate(R.layout.adapter_notification, parent, false), listener, acknowledgeListener)
    }

    override fun getItemCount(): Int  = notificationList?.size!!

    override fun onBindViewHolder(holder: NotificationsVH, position: Int) {

        val obj = notificationList?.get(position)
        holder.txtDescription?.text = obj?.text

        val context = holder.itemView.context
        holder.txtTitle?.text = obj?.title
        // A resolved alert shows a created-to-recovered range with its duration and always uses
        // the OK circle, whatever its alertType.
        if (obj?.resolve!!){
            val recoveredDate = if (obj.recoveredAt != null) GlobalUtils.getDate(obj.recoveredAt!!) else null
            // The creation date is parsed only when the recovery date parsed, so timeDifference
            // stays null unless both timestamps are present and both parse.
            val serverDate = if (recoveredDate != null && obj.createdAt != null) GlobalUtils.getDate(obj.createdAt!!) else null
            val timeDifference = if (obj.recoveredAt != null && recoveredDate != null && obj.createdAt != null && serverDate != null ) {
                GlobalUtils.printDifference(serverDate, recoveredDate!!)
            } else {
                null
            }

            holder.txtTimeDifference?.text = obj.createdAt?.let { GlobalUtils.parseData(it) } + "-" + obj.recoveredAt?.let { GlobalUtils.parseData(it) } + " (" + timeDifference + ")"

            // Build.VERSION_CODES.JELLY_BEAN is API 16, where View.setBackground first appeared,
            // so older devices fall back to the deprecated setBackgroundDrawable.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                holder.textStatusColor?.setBackgroundDrawable(context.resources.getDrawable(R.drawable.ok_circle))
            } else {
                holder.textStatusColor?.background = context.resources.getDrawable(R.drawable.ok_circle)
            }

        } else {
            // For an unresolved alert, the time line is the creation time followed by "-
            // Unresolved", and the circle depends on alertType.
            holder.txtTimeDifference?.text = obj.createdAt?.let { GlobalUtils.parseData(it) } + " - Unresolved"
            // alertType is lowercased before matching. Any text containing "ok" gives the OK
            // circle, and only the exact text "warning" gives the warning circle. Everything else
            // is critical. For example, "OK" becomes OK, "Warning" becomes warning, and both
            // "warnings" and "critical" become critical.
            if (obj.alertType!!.toLowerCase().contains("ok")){
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    holder.textStatusColor?.setBackgroundDrawable(context.resources.getDrawable(R.drawable.ok_circle))
                } else {
                    holder.textStatusColor?.background = context.resources.getDrawable(R.drawable.ok_circle)
                }
            } else if(obj.alertType!!.toLowerCase() == "warning"){
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    holder.textStatusColor?.setBackgroundDrawable(context.resources.getDrawable(R.drawable.warning_circle))
                } else {
                    holder.textStatusColor?.background = context.resources.getDrawable(R.drawable.warning_circle)
                }
            } else {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    holder.textStatusColor?.setBackgroundDrawable(context.resources.getDrawable(R.drawable.critical_circle))
                } else {
                    holder.textStatusColor?.background = context.resources.getDrawable(R.drawable.critical_circle)
                }
            }
        }


        // The role-based acknowledge views are set after the status, for both resolved and
        // unresolved alerts.
        checkUserRole(holder, obj)

        Log.d("Date", "${obj.createdAt}")
        // The relative time comes from createdAt; without it the text is set to null, clearing any
        // value left by a recycled holder.
        holder.txtTime?.text = if (obj != null && obj.createdAt != null) GlobalUtils.getTimeAgo(obj.createdAt!!) else null

    }

    /**
     * The role string picks the controls. For admin or devops, an acknowledged unresolved alert
     * shows the "acknowledged" button, and an unacknowledged unresolved alert shows a clickable
     * acknowledge button. For general, an acknowledged unresolved alert shows only a text label.
     * In every other case for these roles, all three views are hidden. Any other role leaves them
     * untouched.
     */
    private fun checkUserRole(holder:NotificationsVH, obj: NotificationById){
        val context = holder.itemView.context
        if (UserRoleResult.instance.data == "admin" || UserRoleResult.instance.data == "devops"){
            if (obj.acknowledge!! && !obj.resolve!!){
                holder.txtAcknowledge?.visibility = View.GONE
                holder.btnAcknowledged?.visibility = View.VISIBLE
                holder.btnAcknowledge?.visibility = View.GONE
                holder.btnAcknowledge?.isClickable = false
            } else if (!obj.acknowledge!! && !obj.resolve!!){
                holder.txtAcknowledge?.visibility = View.GONE
                holder.btnAcknowledged?.visibility = View.GONE
                holder.btnAcknowledge?.visibility = View.VISIBLE
                // The button label is set again on each bind because holders are reused between
                // rows.
                holder.btnAcknowledge?.text = context.getString(R.string.text_acknowledge)
                holder.btnAcknowledge?.isClickable = true
            } else {
                holder.txtAcknowledge?.visibility = View.GONE
                holder.btnAcknowledged?.visibility = View.GONE
                holder.btnAcknowledge?.visibility = View.GONE
            }

        } else if(UserRoleResult.instance.data == "general"){
            if (obj.acknowledge!! && !obj.resolve!!){
                holder.txtAcknowledge?.visibility = View.VISIBLE
                holder.btnAcknowledged?.visibility = View.GONE
                holder.btnAcknowledge?.visibility = View.GONE
            } else {
                holder.txtAcknowledge?.visibility = View.GONE
                holder.btnAcknowledged?.visibility = View.GONE
                holder.btnAcknowledge?.visibility = View.GONE
            }

        }
    }
}
