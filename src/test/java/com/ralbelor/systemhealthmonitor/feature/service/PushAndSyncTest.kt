/*
 * Tests the Firebase messaging service, usage event logging and the background sync against
 * driver.server and Robolectric's shadowed system services. push builds a RemoteMessage from a
 * Bundle that carries a notification title, a body and optional data pairs, then hands it straight
 * to a newly created MyFirebaseMessagingService. tapNotification reads the intent saved in the
 * newest notification's PendingIntent instead of starting it. The event tests write through
 * EventUtils into the file that FileUtils reads. They then check that SplashScreenActivity or
 * SyncIntentService posts those events and that only accepted events leave the file.
 */
package com.ralbelor.systemhealthmonitor.feature.service

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.google.firebase.messaging.RemoteMessage
import com.ralbelor.systemhealthmonitor.AppDriver
import com.ralbelor.systemhealthmonitor.feature.authentication.login.LoginActivity
import com.ralbelor.systemhealthmonitor.feature.dashboard.DashboardActivity
import com.ralbelor.systemhealthmonitor.feature.event.EventUtils
import com.ralbelor.systemhealthmonitor.feature.serverDetail.ServerActivity
import com.ralbelor.systemhealthmonitor.feature.splash.SplashScreenActivity
import com.ralbelor.systemhealthmonitor.utils.Constant
import com.ralbelor.systemhealthmonitor.utils.FileUtils
import com.ralbelor.systemhealthmonitor.utils.GlobalUtils
import org.json.JSONArray
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Push notifications, push tokens, usage events and the background sync.
 */
@RunWith(RobolectricTestRunner::class)
class PushAndSyncTest {
    private val driver = AppDriver()
    private val server = driver.server
    /**
     * Shadowed notification manager; its list of posted notifications is what the push tests read.
     */
    private val notifications = driver.app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    @After
    fun close() = driver.close()

    private fun push(body: String, vararg data: Pair<String, String>) {
        val bundle = Bundle().apply {
            // The keys use FCM's gcm. form, so RemoteMessage reads this title and body as a
            // notification.
            putString("gcm.n.e", "1")
            putString("gcm.notification.title", "db-02 critical")
            putString("gcm.notification.body", body)
            // Extra pairs become the message's data, such as type and value.
            data.forEach { putString(it.first, it.second) }
        }
        Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get().onMessageReceived(RemoteMessage(bundle))
    }

    /** Taps the newest notification: brings up the screen its intent names. */
    private fun tapNotification(): Intent = shadowOf(shadowOf(notifications).allNotifications.last().contentIntent).savedIntent

    @Test
    fun aServerPushShowsANotificationThatOpensThatServer() {
        driver.signIn("admin@monitor.example", "admin123")
        push("CPU load is critical on db-02", "type" to "server", "value" to "s2")
        val shown = shadowOf(notifications).allNotifications.single()
        assertEquals("db-02 critical", shadowOf(shown).contentTitle)
        val intent = tapNotification()
        // type server with value s2 targets ServerActivity with serverId s2.
        assertEquals(ServerActivity::class.java.name to "s2", intent.component!!.className to intent.getStringExtra("serverId"))
        driver.launch(ServerActivity::class.java, "serverId" to intent.getStringExtra("serverId")!!)
        // Launching with that extra makes the screen request the details of s2.
        driver.until { server.requests["ServerIndividual"]?.get("id")?.asString == "s2" }
    }

    @Test
    fun otherPushesOpenTheDashboardOrTheLoginAndAnEmptyBodyShowsNothing() {
        // When not signed in, a push opens LoginActivity.
        push("Weekly summary is ready")
        assertEquals(LoginActivity::class.java.name, tapNotification().component!!.className)
        // A stored access token counts as signed in, so the next push opens the dashboard.
        GlobalUtils.savePref(Constant.ACCESS_TOKEN, "Bearer t", driver.app)
        push("Weekly summary is ready")
        assertEquals(DashboardActivity::class.java.name, tapNotification().component!!.className)
        // Two pushes leave one notification, so the second replaced the first.
        val shown = shadowOf(notifications).allNotifications.single()
        // An empty body posts nothing, and the same single notification remains.
        push("")
        assertSame(shown, shadowOf(notifications).allNotifications.single())
    }

    @Test
    fun aNewPushTokenIsSentWhenSignedInAndIgnoredOtherwise() {
        val service = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
        // Before sign-in the token is neither stored nor sent.
        service.onNewToken("token-before")
        assertEquals("", driver.pref(Constant.FCM_TOKEN))
        driver.signIn("admin@monitor.example", "admin123")
        service.onNewToken("token-after")
        assertEquals("token-after", driver.pref(Constant.FCM_TOKEN))
        // After sign-in the token is saved and posted for u1.
        driver.until { server.pushTokens.any { it.asJsonObject["fcmToken"].asString == "token-after" && it.asJsonObject["id"].asString == "u1" } }
    }

    @Test
    fun loggedEventsArePostedByTheSplashAndDroppedOnceAccepted() {
        EventUtils.addEvent("dashboard", "u1", driver.app, emptyMap())
        EventUtils.addEvent("call", "u1", driver.app, mapOf("number" to "+81322223333"))
        // The file holds a JSON array in logging order; each entry has the event name, deviceOs
        // and the extra map under other.
        val logged = JSONArray(FileUtils().readFromFile(driver.app))
        assertEquals(listOf("dashboard", "call"), (0 until 2).map { logged.getJSONObject(it).getString("event") })
        assertEquals("android" to "+81322223333", logged.getJSONObject(1).let { it.getString("deviceOs") to it.getJSONObject("other").getString("number") })
        synchronized(server) { // the post waits at the stand-in while one more event is logged
            driver.launch(SplashScreenActivity::class.java)
            EventUtils.addEvent("logout", "u1", driver.app, emptyMap())
        }
        // The two earlier events are posted and removed from the file, while the logout event
        // logged during the post stays as its only entry.
        driver.until { server.events.size() == 2 && FileUtils().readFromFile(driver.app).let { it.isNotEmpty() && JSONArray(it).length() == 1 } }
    }

    @Test
    fun aRefusedPostKeepsTheEventsForTheNextTry() {
        // With usageAccepted false the server refuses the post.
        server.data.addProperty("usageAccepted", false)
        EventUtils.addEvent("dashboard", "u1", driver.app, emptyMap())
        driver.launch(SplashScreenActivity::class.java)
        // Waits until an alarm is set for the next try; the refused event then stays in the file
        // and nothing reaches server.events.
        driver.until { server.calls.isEmpty() && shadowOf(driver.app.getSystemService(Context.ALARM_SERVICE) as AlarmManager).nextScheduledAlarm != null }
        driver.idle(500)
        assertEquals(0, server.events.size())
        assertEquals(1, JSONArray(FileUtils().readFromFile(driver.app)).length())
    }

    @Test
    fun theSyncServiceReArmsItsAlarmAndPostsTheEventsAndTheReceiverStartsIt() {
        EventUtils.addEvent("notification", "u1", driver.app, emptyMap())
        val alarms = shadowOf(driver.app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
        val before = System.currentTimeMillis()
        // Runs the service's work once, directly through handleIntent.
        Robolectric.buildIntentService(SyncIntentService::class.java, Intent(driver.app, SyncIntentService::class.java)).create().handleIntent()
        driver.until { server.events.size() == 1 }
        val alarm = alarms.nextScheduledAlarm!!
        // The alarm is re-armed about 600,000 ms (ten minutes) after the start, allowing 1 s early
        // and 1 s plus the run time late.
        assertTrue(alarm.triggerAtTime - before in 599_000..601_000 + (System.currentTimeMillis() - before))
        assertEquals(SyncIntentService::class.java.name, shadowOf(alarm.operation).savedIntent.component!!.className)

        // On boot completed, SyncReceiver starts SyncIntentService.
        SyncReceiver().onReceive(driver.app, Intent(Intent.ACTION_BOOT_COMPLETED))
        assertEquals(SyncIntentService::class.java.name, shadowOf(driver.app).nextStartedService.component!!.className)
        // Within the app's package, SyncReceiver is the only receiver registered for
        // BOOT_COMPLETED.
        val receivers = driver.app.packageManager.queryBroadcastReceivers(Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(driver.app.packageName), 0)
        assertEquals(SyncReceiver::class.java.name, receivers.single().activityInfo.name)
    }
}
