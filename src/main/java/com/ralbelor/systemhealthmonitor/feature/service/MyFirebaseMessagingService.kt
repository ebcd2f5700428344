/*
 * Turns incoming push messages into a system notification whose tap target depends on the data
 * payload and the stored login state, and forwards refreshed push tokens to the backend.
 * onMessageReceived pulls title, body and data out of the message and hands them to
 * sendNotification, which picks the activity and passes an Intent to showNotificationMessage for
 * building and posting. onNewToken goes through sendRegistrationToServer, which posts only when
 * both an access token and a user id are stored in preferences. Both paths read shared preferences
 * through GlobalUtils, and the server and dashboard branches write a navigation marker there
 * before the notification is shown.
 */
package com.ralbelor.systemhealthmonitor.feature.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.media.RingtoneManager
import android.os.Build
import android.text.TextUtils
import android.util.Log

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat

import com.ralbelor.systemhealthmonitor.R
import com.ralbelor.systemhealthmonitor.feature.authentication.login.LoginActivity
import com.ralbelor.systemhealthmonitor.feature.dashboard.DashboardActivity
import com.ralbelor.systemhealthmonitor.feature.loading.LoadingRepository
import com.ralbelor.systemhealthmonitor.feature.serverDetail.ServerActivity
import com.ralbelor.systemhealthmonitor.utils.Constant
import com.ralbelor.systemhealthmonitor.utils.GlobalUtils
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

@Suppress("unused")
class MyFirebaseMessagingService : FirebaseMessagingService() {

    companion object {

        private const val TAG = "MyFirebaseMsgService"

    }

    /**
     * A message that carries only data still reaches sendNotification with a null title and body,
     * and showNotificationMessage then returns without posting because the body is empty.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage?) {
        Log.d(TAG, "From: ${remoteMessage?.from}")

        // Check if message contains a data payload.
        if (remoteMessage?.data!=null) {
            Log.d(TAG, "Message data payload: " + remoteMessage.data)
        }

        remoteMessage?.notification?.let {
            Log.d(TAG, "Message Notification Body: ${it.body} ${it.title}")
        }

        val title:String? = remoteMessage?.notification?.title
        val body:String? = remoteMessage?.notification?.body
        val data:Map<String,String>? = remoteMessage?.data
        sendNotification(title, body, data!!)
    }

    /**
     * Called when the push token changes; the new token is stored and posted only once the user is
     * logged in (see sendRegistrationToServer).
     */
    override fun onNewToken(token: String) {
        Log.d(TAG, "Refreshed token: $token")

        // If you want to send messages to this application instance or
        // manage this apps subscriptions on the server side, send the
        // Instance ID token to your app server.
        sendRegistrationToServer(token)
    }

    private fun handleNow() {
        Log.d(TAG, "Short lived task is done.")
    }

    /**
     * Returns early without saving anything unless both ACCESS_TOKEN and USER_ID are non-empty in
     * preferences, so a token that arrives before login is not kept.
     */
    private fun sendRegistrationToServer(token: String?) {

        val accessToken=GlobalUtils.getFromPref(Constant.ACCESS_TOKEN,applicationContext)
        if (accessToken.isNullOrEmpty()){
            return
        }
        val userId=GlobalUtils.getFromPref(Constant.USER_ID,applicationContext)
        if(userId.isNullOrEmpty()){
            return
        }

        GlobalUtils.savePref(Constant.FCM_TOKEN, token!!, applicationContext)

        val loadingRepository=LoadingRepository()

        // The request body pairs the token with the user id, which is read again from preferences.
        val jsonString = GlobalUtils.getJson(token,GlobalUtils.getFromPref(Constant.USER_ID,applicationContext).toString())
        // Both callbacks are empty, so the outcome of the post has no effect on the token already
        // saved as FCM_TOKEN.
        loadingRepository.postSubscribe(jsonString!!).subscribe({

        }, {

        })



    }


    /**
     * Create and show a notification for the received FCM message.
     *
     * @param title FCM notification title.
     * @param message FCM notification body.
     * @param jsonMap FCM data payload; "type" and "value" select the screen to open.
     */
    private fun sendNotification(title: String?, message: String?, jsonMap: Map<String,String>) {
        val intent: Intent

        try {

            // A missing key becomes an empty string, so a payload without "type" never matches
            // "server" and falls through to the login-state check.
            val type = if (jsonMap.containsKey("type")) jsonMap["type"] as String else ""
            val value = if (jsonMap.containsKey("value")) jsonMap["value"] as String else ""

            Log.d("typeAndID", "$type $value")
            val access_token: String? =
                GlobalUtils.getFromPref(Constant.ACCESS_TOKEN, this)

            // The checks run in this order: a "server" payload always opens ServerActivity, even
            // when logged out. Otherwise an empty stored access token opens LoginActivity, and a
            // stored one opens DashboardActivity. For example, {type=server, value=42} opens
            // ServerActivity with ID "42".
            if (type == "server"){

                // Records in preferences that the next screen is being opened from a notification.
                // The login branch below does not write this marker.
                GlobalUtils.savePref(Constant.NAVIGATE_FROM, "notification", applicationContext)

                intent = Intent(this, ServerActivity::class.java)
                intent.putExtra(Constant.ID, value)
                intent.putExtra("type", type)

                showNotificationMessage(title, message, intent)

            }else if (TextUtils.isEmpty(access_token)) {

                intent = Intent(this, LoginActivity::class.java)
                showNotificationMessage(title, message, intent)

            } else {

                GlobalUtils.savePref(Constant.NAVIGATE_FROM, "notification", applicationContext)
                intent = Intent(this, DashboardActivity::class.java)
                showNotificationMessage(title, message, intent)

            }
        } catch (e: Exception) {
        }


    }


    /**
     * Builds and posts one notification for the given Intent. A null or empty body means nothing
     * is shown at all, while a null title is allowed.
     */
    private fun showNotificationMessage(title: String?, message: String?, intent: Intent) {

        if (TextUtils.isEmpty(message)) {
            return
        }
        // NEW_TASK is needed because the activity is started from a service context, not from an
        // existing activity.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent per target activity, so
        // its extras are replaced by those of the latest notification.
        val pendingIntent = PendingIntent.getActivity(
            applicationContext, 0, intent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )

        // The channel id is the notification id as a string, which matches the channel created
        // below on Android O and later.
        val mBuilder = NotificationCompat.Builder(
            applicationContext,
            Config.NOTIFICATION_ID.toString()
        )

        val notification = mBuilder.setContentTitle(title)
            .setContentText(message)
            .setContentIntent(pendingIntent)
            .setStyle(NotificationCompat.BigTextStyle().bigText(message))

        // Waits 500 ms, then vibrates for 1000 ms. The light blinks red for 3 s on and 3 s off. On
        // Android O and later, the channel's settings govern these instead.
        notification.setVibrate(longArrayOf(500, 1000))
        notification.setLights(Color.RED, 3000, 3000)

        val uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        notification.setSound(uri)
        notification.setAutoCancel(true)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notification.setSmallIcon(R.mipmap.app_icon)
            notification.color = ContextCompat.getColor(applicationContext, R.color.colorPrimary)
        } else {
            notification.setSmallIcon(R.mipmap.app_icon)
        }

        val notificationManager =
            applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Channels are required from Android O. Each call re-creates the same channel id, using
        // the latest title and body as the channel's name and description.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

            val importance = NotificationManager.IMPORTANCE_HIGH

            val mChannel = NotificationChannel(
                Config.NOTIFICATION_ID.toString(), title, importance)
            mChannel.description = message
            mChannel.enableLights(true)
            mChannel.lightColor = ContextCompat.getColor(applicationContext, R.color.colorPrimary)
            notificationManager.createNotificationChannel(mChannel)

        }

        // A fixed id means each new notification replaces the previous one rather than stacking.
        notificationManager.notify(Config.NOTIFICATION_ID, notification.build())

    }


    /**
     * Any IOException yields null, and decodeStream also returns null for data it cannot decode as
     * an image.
     */
    private fun getBitmapFromURL(src: String): Bitmap? {
        try {
            val url = URL(src)
            val connection = url.openConnection() as HttpURLConnection
            connection.doInput = true
            connection.connect()
            val input = connection.inputStream
            return BitmapFactory.decodeStream(input)
        } catch (e: IOException) {
            return null
        }

    }


}
