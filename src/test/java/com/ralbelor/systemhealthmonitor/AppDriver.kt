package com.ralbelor.systemhealthmonitor

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.firebase.FirebaseApp
import com.google.firebase.provider.FirebaseInitProvider
import monitorstub.MonitorServer
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * Plays Android's part for the tests and the start: one stand-in server for the JVM (the app's
 * addresses are fixed once read), its data loaded anew for each driver, Firebase's init provider
 * run as at process start, and the activities that the app starts brought up in turn.
 */
class AppDriver {
    companion object {
        private var shared: MonitorServer? = null
    }

    val server: MonitorServer
    val app = RuntimeEnvironment.getApplication()
    var current: Activity? = null
    private val open = ArrayList<ActivityController<out Activity>>()

    init {
        // Work that an earlier test left in flight lands now, not in this test.
        val drained = System.currentTimeMillis() + 1000
        while (System.currentTimeMillis() < drained) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
        while (shadowOf(app).nextStartedActivity != null) continue
        server = shared ?: MonitorServer().start().also { shared = it }
        server.reset()
        System.setProperty("monitor.server", server.url)
        FirebaseApp.clearInstancesForTest()
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "${app.packageName}.firebaseinitprovider")
    }

    fun <T : Activity> launch(type: Class<T>, vararg extras: Pair<String, String>): T {
        val intent = Intent(app, type)
        extras.forEach { intent.putExtra(it.first, it.second) }
        return show(intent) as T
    }

    private fun show(intent: Intent): Activity {
        val controller = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup()
        open.add(controller)
        current = controller.get()
        return controller.get()
    }

    /**
     * Runs the main looper, with the clock moving on, until `done` holds, bringing up each activity
     * the app starts. Background work (network calls) runs on real threads meanwhile.
     */
    fun until(timeoutMs: Long = 10000, done: () -> Boolean): Activity? {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            val next = shadowOf(app).nextStartedActivity
            if (next != null && next.component != null && next.component!!.packageName == app.packageName) show(next)
            if (synchronized(server) { done() }) return current
            if (next == null) Thread.sleep(20)
        }
        throw AssertionError("timed out on ${current?.javaClass?.simpleName}: ${texts()}")
    }

    /** Leaves the current screen, as the back button would, and resumes the one below it. */
    fun back(): Activity {
        open.removeAt(open.size - 1).pause().stop().destroy()
        current = open.last().pause().resume().get()
        return current!!
    }

    /** Ends the test's screens, so that their presenters let go of work still in flight. */
    fun close() {
        open.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        open.clear()
    }

    /** Lets the app run for a while, as a user waiting. */
    fun idle(ms: Long) {
        val end = System.currentTimeMillis() + ms
        until(ms + 5000) { System.currentTimeMillis() > end }
    }

    /** Runs until the app has waited on one screen for three seconds. */
    fun settle(timeoutMs: Long = 30000): Activity? {
        var shown = current
        var since = System.currentTimeMillis()
        return until(timeoutMs) {
            if (current !== shown) { shown = current; since = System.currentTimeMillis() }
            System.currentTimeMillis() - since > 3000
        }
    }

    /** Waits until the app shows an activity of the given type, and returns it. */
    fun <T : Activity> until(type: Class<T>, timeoutMs: Long = 10000): T {
        val from = open.size
        until(timeoutMs) { open.drop(from).any { type.isInstance(it.get()) } }
        return open.drop(from).last { type.isInstance(it.get()) }.get() as T
    }

    /** Waits until a dialog shows a text that contains the given one. */
    fun dialogSays(text: String) = until { dialog() != null && texts().any { it.contains(text) } }

    fun dialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    /** The visible texts of the showing dialog, or else of the current activity. */
    fun texts(root: View? = dialog()?.window?.decorView ?: current?.window?.decorView): List<String> {
        val out = ArrayList<String>()
        fun walk(v: View) {
            if (v.visibility != View.VISIBLE) return
            if (v is TextView && (v.text.isNotEmpty() || !v.hint.isNullOrEmpty())) out.add(if (v.text.isNotEmpty()) v.text.toString() else "[${v.hint}]")
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        root?.let { walk(it) }
        return out
    }

    /** The text of the first view in the row that holds the view `id`: its label. */
    fun label(id: Int) = ((current!!.findViewById<View>(id).parent as ViewGroup).getChildAt(0) as TextView).text.toString()

    /**
     * Moves the clock five minutes on while the stand-in waits, so `check` sees the screen that
     * the five-minute reload leaves before its replies land.
     */
    fun fiveMinutesOnHeld(check: () -> Unit) = synchronized(server) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5))
        check()
    }

    fun type(id: Int, text: String) = (current!!.findViewById<TextView>(id)).setText(text)

    /** Signs in through the login screen, as a user would, and waits for the dashboard. */
    fun signIn(email: String, password: String) {
        launch(com.ralbelor.systemhealthmonitor.feature.authentication.login.LoginActivity::class.java)
        type(R.id.edtUsername, email)
        type(R.id.edtPassword, password)
        tap(R.id.btnLogin)
        until(com.ralbelor.systemhealthmonitor.feature.dashboard.DashboardActivity::class.java)
    }

    fun pref(key: String) = com.ralbelor.systemhealthmonitor.utils.GlobalUtils.getFromPref(key, app)

    fun tap(id: Int) = (dialog()?.findViewById<View>(id) ?: current!!.findViewById<View>(id)).performClick()
}
