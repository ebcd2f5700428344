/*
 * Tests the dashboard home tab signed in as the admin: the status counts, the first projects and
 * servers, the pinned server's metric graphs, bottom tab switching, the taps that open other
 * screens, and the reloads. home() signs in and waits until the server has answered ServerMetrics
 * and the average label is filled. The metric tests then recompute their expectations from
 * server.replies rather than fixed numbers. cpuAverages takes the mean over the cores for each
 * reading, which the graph checks build on.
 */
package com.ralbelor.systemhealthmonitor.feature.project

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.data.LineDataSet
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import com.ralbelor.systemhealthmonitor.AppDriver
import com.ralbelor.systemhealthmonitor.R
import com.ralbelor.systemhealthmonitor.feature.project.projectList.ProjectListingActivity
import com.ralbelor.systemhealthmonitor.feature.projectDetail.ProjectDetailActivity
import com.ralbelor.systemhealthmonitor.feature.server.ServerListActivity
import com.ralbelor.systemhealthmonitor.feature.serverDetail.ServerActivity
import com.ralbelor.systemhealthmonitor.feature.serverDetail.serverNotification.NotificationActivity
import com.ralbelor.systemhealthmonitor.utils.GlobalUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The dashboard's home tab, signed in as the admin, whose pinned server is db-02 (s2).
 */
@RunWith(RobolectricTestRunner::class)
class DashboardTest {
    private val driver = AppDriver()
    private val server = driver.server

    @After
    fun close() = driver.close()

    private fun home(): View {
        driver.signIn("admin@monitor.example", "admin123")
        // Waits for both the recorded reply and the drawn label, so the checks run on a rendered
        // screen.
        driver.until { server.replies.containsKey("ServerMetrics") && text(R.id.txtAverage).isNotEmpty() }
        return driver.current!!.window.decorView
    }

    /**
     * Returns "" when the view is missing or its text is null, so a failed check shows a mismatch
     * rather than a crash.
     */
    private fun text(id: Int) = driver.current!!.findViewById<TextView>(id)?.text?.toString() ?: ""

    private fun <T : View> view(id: Int) = driver.current!!.findViewById<T>(id)

    /** The per-reading CPU averages (mean over the cores) of the metrics the stand-in sent. */
    private fun cpuAverages() = server.replies["ServerMetrics"]!!.asJsonObject.getAsJsonArray("serverMetrics").map { m ->
        m.asJsonObject.getAsJsonObject("cpuUsage").getAsJsonArray("usage").map { it.asFloat }.let { u -> u.sum() / u.size }
    }

    @Test
    fun homeShowsTheCountsTheFirstProjectsAndServersAndThePinnedServersGraphs() {
        home()
        assertEquals("Currently 3 system server are down", text(R.id.txtWarningCount))
        assertEquals("4" to "5", text(R.id.txtCriticalNumber) to text(R.id.txtWarningNumber))
        // Both the projects list and the servers list must hold six items.
        assertEquals(6 to 6, view<RecyclerView>(R.id.recyclerView).adapter!!.itemCount to view<RecyclerView>(R.id.recyclerViewServer).adapter!!.itemCount)
        // The metrics request must ask for s2, the pinned server's id.
        assertEquals("s2", server.requests["ServerMetrics"]!!["ip"].asString)
        assertEquals(true, driver.texts().contains("db-02"))
        val chart = view<LineChart>(R.id.lineChart1)
        // The first data set must hold one point per reading the server sent.
        assertEquals(cpuAverages().size, (chart.data.getDataSetByIndex(0) as LineDataSet).values.size)

        assertTrue(!view<View>(R.id.txtReceive).isShown)
        assertTrue(driver.texts().containsAll(listOf(R.string.text_dashboard, R.string.text_notification, R.string.text_bookmark, R.string.text_profile).map { driver.app.getString(it) }))
        val tabs = view<BottomNavigationView>(R.id.bottom_navigation)
        val pager = view<ViewPager>(R.id.viewPager)
        // Each bottom item maps to a pager page. The dashboard item comes last so the test ends on
        // the home page.
        for ((item, page) in listOf(R.id.notification to 1, R.id.bookmark to 2, R.id.profile to 3, R.id.dashboard to 0)) {
            tabs.selectedItemId = item
            assertEquals(page, pager.currentItem)
        }
    }

    @Test
    fun theCpuGraphShowsTheAverageAndMaximumOfTheReadings() {
        home()
        val averages = cpuAverages()
        // With per-reading averages 15 and 40, the maximum is 40 and the average is 27.5, each
        // passed through currencyFormat and followed by " %".
        assertEquals("${GlobalUtils.currencyFormat(averages.max().toString())} %", text(R.id.txtMaximum))
        assertEquals("${GlobalUtils.currencyFormat((averages.sum() / averages.size).toString())} %", text(R.id.txtAverage))
    }

    @Test
    fun theRamGraphShowsTheVirtualMemoryShareAndNetworkAndDiskShowRates() {
        home()
        val tabs = driver.current!!.findViewById<TabLayout>(R.id.tabLayout)
        // Selects tab 2 and waits 300 ms for the redraw. Each share is used/total*100 of the
        // virtual_memory entry, put through currencyFormat before the maximum is taken. Used 2 of
        // 8, for example, gives 25.
        tabs.getTabAt(2)!!.select()
        driver.idle(300)
        val shares = server.replies["ServerMetrics"]!!.asJsonObject.getAsJsonArray("serverMetrics").map { m ->
            m.asJsonObject.getAsJsonArray("memoryUsage").map { it.asJsonObject }.first { it["name"].asString == "virtual_memory" }
                .let { GlobalUtils.currencyFormat((it["used"].asFloat / it["total"].asFloat * 100).toString()).toFloat() }
        }
        assertEquals("${GlobalUtils.currencyFormat(shares.max().toString())} %", text(R.id.txtMaximum))
        // Tabs 1 and 3 must show a number followed by BPS, KBPS or MBPS. (?s) lets the trailing .*
        // run across line breaks.
        for (tab in listOf(1, 3)) {
            tabs.getTabAt(tab)!!.select()
            driver.idle(300)
            assertEquals(text(R.id.txtAverage), true, text(R.id.txtAverage).matches(Regex("(?s)[0-9.,]+ (BPS|KBPS|MBPS).*")))
        }
    }

    @Test
    fun tapsOpenTheProjectTheServerTheListsAndTheNotificationsOfAStatus() {
        home()
        val dashboard = driver.current
        // Points the driver back at the dashboard after each screen is opened.
        fun back() { driver.current = dashboard }
        view<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals("p1", driver.until(ProjectDetailActivity::class.java).intent.getStringExtra("projectID"))
        back()
        view<RecyclerView>(R.id.recyclerViewServer).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals("s1", driver.until(ServerActivity::class.java).intent.getStringExtra("serverId"))
        back()
        driver.tap(R.id.btnProjectListMore)
        driver.until(ProjectListingActivity::class.java)
        back()
        driver.tap(R.id.btnServerListMore)
        driver.until(ServerListActivity::class.java)
        back()
        driver.tap(R.id.lytCritical)
        // The critical block must open NotificationActivity with the status "critical".
        assertEquals("critical", driver.until(NotificationActivity::class.java).intent.getStringExtra("status"))
    }

    @Test
    fun swipeReloadsTheHomeAndTheTimerReloadsTheGraphsEveryFiveMinutesAndAFailedReloadSaysSo() {
        home()
        val dashboard = driver.current as androidx.fragment.app.FragmentActivity
        // Clears the call list so that only the refresh's calls are checked, and all four home
        // queries must appear.
        server.calls.clear()
        val home = dashboard.supportFragmentManager.fragments.first { it is ProjectFragment } as ProjectFragment
        home.onRefresh()
        driver.until { server.calls.containsAll(listOf("Project", "ServerList", "NotificationCountByAlert", "ServerMetrics")) }
        server.calls.clear()
        // Inside the block the graph's progress must show, with the tabs hidden and the server
        // name visible. A ServerMetrics call must follow.
        driver.fiveMinutesOnHeld {
            assertTrue(view<View>(R.id.progressServer).isShown && !view<View>(R.id.tabLayout).isShown && view<View>(R.id.txtServerName).isShown)
        }
        driver.until { server.calls.contains("ServerMetrics") }
        // Removing the projects data makes the next refresh fail. The app must show its server
        // error and hide lytProgress.
        synchronized(server) { server.data.remove("projects") }
        home.onRefresh()
        driver.dialogSays(driver.app.getString(R.string.error_in_server))
        assertTrue(!view<View>(R.id.lytProgress).isShown)
    }

    @Test
    fun aPinnedServerWithoutReadingsShowsItsNameAndTheWordsAndNoGraph() {
        // Pins s22 before sign-in. With no readings for it, the home tab must show its name and
        // the no-readings text, and neither the tabs nor the progress.
        server.user("u1").addProperty("pinnedServer", "s22")
        driver.signIn("admin@monitor.example", "admin123")
        driver.until { server.replies.containsKey("ServerMetrics") && view<View>(R.id.txtNoServerName).isShown }
        assertEquals("worker-22", text(R.id.txtNoServerName))
        assertTrue(driver.texts().contains(driver.app.getString(R.string.error_no_readings)))
        assertTrue(!view<View>(R.id.tabLayout).isShown && !view<View>(R.id.progressServer).isShown)
    }
}
