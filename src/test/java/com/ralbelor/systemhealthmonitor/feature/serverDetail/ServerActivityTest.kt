/*
 * Tests the server detail screen for the admin and the screens reached from it: services, domains,
 * notifications, backups, reports and a report page. open launches ServerActivity with a server id
 * and waits for both the ServerMetrics reply and the IP text, then idles briefly so the lists and
 * charts are bound. Expected values come from the replies the server recorded, read through
 * detail() and expectedCounts, so most assertions follow the seed instead of fixed numbers.
 * Screens opened from the detail become driver.current, and tests set current back to the detail
 * before tapping it again.
 */
package com.ralbelor.systemhealthmonitor.feature.serverDetail

import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.data.LineDataSet
import com.google.gson.JsonObject
import com.ralbelor.systemhealthmonitor.AppDriver
import com.ralbelor.systemhealthmonitor.R
import com.ralbelor.systemhealthmonitor.feature.backup.BackupActivity
import com.ralbelor.systemhealthmonitor.feature.report.ReportActivity
import com.ralbelor.systemhealthmonitor.feature.serverDetail.domainModule.DomainActivity
import com.ralbelor.systemhealthmonitor.feature.serverDetail.serverNotification.NotificationActivity
import com.ralbelor.systemhealthmonitor.feature.serverDetail.serviceModule.ServiceActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Server detail and the screens its rows and menu open, signed in as the admin.
 */
@RunWith(RobolectricTestRunner::class)
class ServerActivityTest {
    private val driver = AppDriver()
    private val server = driver.server

    @After
    fun close() = driver.close()

    private fun open(id: String): ServerActivity {
        driver.signIn("admin@monitor.example", "admin123")
        val screen = driver.launch(ServerActivity::class.java, "serverId" to id, "title" to "")
        driver.until { server.replies.containsKey("ServerMetrics") && text(R.id.txtIp).isNotEmpty() }
        driver.idle(300)
        return screen
    }

    private fun text(id: Int) = driver.current!!.findViewById<TextView>(id).text.toString()

    /**
     * The serverById object of the last ServerIndividual reply, which is the data the screen was
     * drawn from.
     */
    private fun detail() = server.replies["ServerIndividual"]!!.asJsonObject.getAsJsonObject("serverById")

    /** The app's rule: virtual memory, the CPU and each disk, service and domain is ok, warning or critical. */
    private fun expectedCounts(s: JsonObject): Triple<Int, Int, Int> {
        val metrics = s.getAsJsonObject("currentMetrics")
        // Statuses are gathered in order from virtual_memory, the services, the disks, the CPU and
        // the hosted sites; other memory entries are skipped. Example: virtual memory warning, one
        // service critical, two disks ok, CPU ok and one site down give ok 3, warning 1 and
        // critical 2.
        val statuses = metrics.getAsJsonArray("memoryUsage").map { it.asJsonObject }.filter { it["name"].asString == "virtual_memory" }.map { it["status"].asString } +
            listOf("services", "diskUsage").flatMap { k -> metrics.getAsJsonArray(k).map { it.asJsonObject["status"].asString } } +
            metrics.getAsJsonObject("cpuUsage")["status"].asString + s.getAsJsonArray("hostedSite").map { it.asJsonObject["status"].asString }
        // down is counted together with critical.
        return Triple(statuses.count { it == "ok" }, statuses.count { it == "warning" }, statuses.count { it == "critical" || it == "down" })
    }

    @Test
    fun showsTheServerItsCountsDisksProjectsAndGraphsAndCopiesTheIp() {
        val screen = open("s18")
        val s = detail()
        // Values are shown after their labels with a leading colon and space.
        assertEquals(": 10.18.0.28", text(R.id.txtIp))
        assertEquals(": 8 Core", text(R.id.txtProcessor))
        assertEquals(": Singapore-1", text(R.id.txtDcName))
        // Each value stands after its label on one line; the copy control is in the IP's row.
        for ((value, label) in listOf(R.id.txtIp to R.string.text_ip, R.id.txtProcessor to R.string.text_processor, R.id.txtMemory to R.string.text_memory,
                R.id.txtStorage to R.string.text_storage, R.id.txtDcName to R.string.text_dc_name, R.id.txtDcLocation to R.string.text_dc_location,
                R.id.txtHostStatus to R.string.text_host_status))
            assertEquals(driver.app.getString(label), driver.label(value))
        assertEquals(screen.findViewById<View>(R.id.txtIp).parent, screen.findViewById<View>(R.id.lytCopy).parent)
        // The Percent graph has no legend.
        assertTrue(screen.findViewById<View>(R.id.tabLayout).isShown && !screen.findViewById<View>(R.id.txtReceive).isShown)
        val (ok, warning, critical) = expectedCounts(s)
        // The three counters on screen are compared, as strings, with the counts derived from the
        // reply.
        assertEquals(listOf("$ok", "$warning", "$critical"), listOf(text(R.id.txtServerNumber), text(R.id.txtWarningNumber), text(R.id.txtCriticalNumber)))
        assertEquals(2, screen.findViewById<ViewPager>(R.id.chartRecyclerView).adapter!!.count)
        val projects = screen.findViewById<RecyclerView>(R.id.projectRecyclerView)
        // One card for each project in the reply.
        assertEquals(s.getAsJsonArray("project").size(), projects.adapter!!.itemCount)
        // Booking 16 holds mail-17 (warning) and web-18 (critical): a dot each and the dashboard's sentence.
        val card = projects.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("2 " + driver.app.getString(R.string.error_issue_server_count), card.findViewById<TextView>(R.id.txtSecondary).text.toString())
        assertEquals(2, card.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount)
        val samples = server.replies["ServerMetrics"]!!.asJsonObject.getAsJsonArray("serverMetrics").size()
        // The first line set has one point for each sample in the ServerMetrics reply.
        assertEquals(samples, (screen.findViewById<LineChart>(R.id.lineChart1).data.getDataSetByIndex(0) as LineDataSet).values.size)
        driver.tap(R.id.lytCopy)
        // Tapping lytCopy puts the bare IP, without the colon prefix, on the clipboard.
        val clip = (driver.app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals("10.18.0.28", clip.getItemAt(0).text.toString())
    }

    @Test
    fun aDownServerShowsTheEmptyView() {
        driver.signIn("admin@monitor.example", "admin123")
        // s22 ends with layoutError and Nothing to show instead of the detail.
        val screen = driver.launch(ServerActivity::class.java, "serverId" to "s22", "title" to "")
        driver.until { screen.findViewById<View>(R.id.layoutError).visibility == View.VISIBLE }
        assertTrue(driver.texts().contains("Nothing to show"))
    }

    @Test
    fun aServerWhoseReadingsStoppedShowsTheWordsAndNoGraph() {
        // lastReading is in seconds, so now minus 7200 is two hours old; the screen then shows the
        // no-readings text and hides the graph tabs.
        server.data.getAsJsonArray("servers").map { it.asJsonObject }.first { it["id"].asString == "s18" }
            .addProperty("lastReading", System.currentTimeMillis() / 1000 - 7200)
        val screen = open("s18")
        assertTrue(driver.texts().contains(driver.app.getString(R.string.error_no_readings)))
        assertTrue(!screen.findViewById<View>(R.id.tabLayout).isShown && !screen.findViewById<View>(R.id.viewPager).isShown)
    }

    @Test
    fun eachDisksPieShowsItsFreeAndUsedShares() {
        val screen = open("s18")
        val disks = detail().getAsJsonObject("currentMetrics").getAsJsonArray("diskUsage").map { it.asJsonObject }
        val pages = screen.findViewById<ViewPager>(R.id.chartRecyclerView)
        // Each child of the pager holds one pie, and the pies' center texts must be exactly the
        // disks' mount points.
        val pies = (0 until pages.childCount).map { pages.getChildAt(it).findViewById<PieChart>(R.id.pieChart) }
        assertEquals(disks.map { it["mountPoint"].asString }.toSet(), pies.map { it.centerText.toString() }.toSet())
        for (pie in pies) {
            val disk = disks.first { it["mountPoint"].asString == pie.centerText.toString() }
            // Shares are percents of free plus used: free 30 and used 90 give 25 and 75, within
            // 0.01.
            val total = disk["diskFree"].asFloat + disk["diskUsed"].asFloat
            val shares = pie.data.dataSet.values.map { it.y }
            assertEquals(disk["diskFree"].asFloat / total * 100, shares[0], 0.01f)
            assertEquals(disk["diskUsed"].asFloat / total * 100, shares[1], 0.01f)
        }
    }

    @Test
    fun swipeAndTheFiveMinuteTimerReloadTheServerAndEveryGraphTabAndTheCpuChoiceRedraw() {
        val screen = open("s18")
        // Calls are cleared so that only those made by the refresh count.
        server.calls.clear()
        screen.onRefresh()
        driver.until { server.calls.containsAll(listOf("ServerIndividual", "ServerMetrics")) }
        server.calls.clear()
        // Inside the block the timed reload is under way: the progress view shows and the tab
        // layout is hidden.
        driver.fiveMinutesOnHeld {
            assertTrue(screen.findViewById<View>(R.id.progressServer).isShown && !screen.findViewById<View>(R.id.tabLayout).isShown)
        }
        driver.until { server.calls.containsAll(listOf("ServerIndividual", "ServerMetrics")) }
        driver.idle(300)
        val pager = screen.findViewById<ViewPager>(R.id.viewPager)
        fun chart(tab: Int) = (pager.adapter as ServerViewPagerAdapter).getItem(tab).view!!.findViewById<LineChart>(R.id.lineChart1)
        // Every tab must hold a line set with points after the reload; tab 0 is visited last so
        // that chart(0) below is the one on screen.
        for (tab in listOf(1, 2, 3, 0)) {
            pager.currentItem = tab
            driver.idle(200)
            assertTrue((chart(tab).data.getDataSetByIndex(0) as LineDataSet).values.isNotEmpty())
        }
        // Choosing the second network row redraws chart 0 with four sets and shows the One, Five
        // and Fifteen legend.
        screen.findViewById<RecyclerView>(R.id.networkServerRecyclerView).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        driver.idle(200)
        assertEquals(4, chart(0).data.dataSetCount)
        assertTrue(listOf(R.id.txtReceive, R.id.txtSent, R.id.txtFifteen).all { screen.findViewById<View>(it).isShown })
        assertEquals(listOf("One", "Five", "Fifteen"), listOf(R.id.txtReceive, R.id.txtSent, R.id.txtFifteen).map { screen.findViewById<TextView>(it).text.toString() })
    }

    @Test
    fun pinningStoresThePinnedServerAndAgainSaysItIsPinned() {
        val screen = open("s18")
        shadowOf(screen).clickMenuItem(R.id.pinServer)
        driver.dialogSays("Server Pinned Successfully.")
        // The pin is stored on user u1 as pinnedServer.
        assertEquals("s18", server.user("u1")["pinnedServer"].asString)
        // The first dialog is dismissed before the second click so that the check reads the new
        // dialog.
        driver.dialog()!!.dismiss()
        shadowOf(screen).clickMenuItem(R.id.pinServer)
        driver.dialogSays("Already pinned server.")
    }

    @Test
    fun servicesAndDomainsOpenWithTheServersEntries() {
        val screen = open("s18")
        driver.tap(R.id.lytServices)
        val services = driver.until(ServiceActivity::class.java)
        val list = services.findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals(detail().getAsJsonObject("currentMetrics").getAsJsonArray("services").size(), list.adapter!!.itemCount)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        // The first service row shows nginx on port 80.
        assertEquals(listOf("nginx", "80"), listOf(row.findViewById<TextView>(R.id.txtProgram).text.toString(), row.findViewById<TextView>(R.id.txtPort).text.toString()))
        fun child(id: Int) = list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(id)
        // The details stay collapsed until the header is tapped, and a second tap collapses them
        // again.
        assertTrue(!child(R.id.txtDescription).isShown && !child(R.id.txtCPU).isShown)
        row.findViewById<View>(R.id.lytHeader).performClick()
        driver.idle(200)
        assertEquals("Web server", child(R.id.txtDescription).text.toString())
        assertTrue(child(R.id.txtDescription).isShown && child(R.id.txtCPU).isShown && child(R.id.txtMemory).isShown)
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.lytHeader).performClick()
        driver.idle(200)
        assertTrue(!child(R.id.txtMemory).isShown)
        // Points the driver back at the detail so that the next tap finds lytDomain there.
        driver.current = screen
        driver.tap(R.id.lytDomain)
        val domains = driver.until(DomainActivity::class.java)
        assertEquals(detail().getAsJsonArray("hostedSite").size(), domains.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount)
    }

    @Test
    fun theServersNotificationsAreFilteredAndAcknowledgedAndOpenTheServer() {
        // Marking s18's notifications unacknowledged before opening makes at least one row show
        // btnAcknowledge.
        server.data.getAsJsonArray("notifications").map { it.asJsonObject }.filter { it["serverId"].asString == "s18" }
            .forEach { it.addProperty("acknowledge", false) }
        val screen = open("s18")
        driver.tap(R.id.lytViewNotification)
        val notes = driver.until(NotificationActivity::class.java)
        val list = notes.findViewById<RecyclerView>(R.id.recyclerView)
        driver.until { list.adapter?.itemCount == 3 }
        // The Notification request is filtered by the server id.
        assertEquals("s18", server.requests["Notification"]!!["serverId"].asString)
        // Picks the first row whose acknowledge button shows; clicking it swaps in btnAcknowledged
        // and sets acknowledge in the data.
        val position = (0 until 3).first { list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<View>(R.id.btnAcknowledge).visibility == View.VISIBLE }
        list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.btnAcknowledge).performClick()
        driver.until { list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.btnAcknowledged).visibility == View.VISIBLE }
        assertTrue(server.data.getAsJsonArray("notifications").map { it.asJsonObject }.filter { it["serverId"].asString == "s18" }.any { it["acknowledge"].asBoolean })
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals("s18", driver.until(ServerActivity::class.java).intent.getStringExtra("serverId"))
        driver.current = screen
        // The critical counter opens the notification list with key critical.
        driver.tap(R.id.lytCritical)
        driver.until(NotificationActivity::class.java)
        driver.until { server.requests["Notification"]!!["key"]?.asString == "critical" }
    }

    @Test
    fun backupsListAServersOrAllAndPage() {
        val screen = open("s1")
        shadowOf(screen).clickMenuItem(R.id.backup)
        val backups = driver.until(BackupActivity::class.java)
        val mine = backups.findViewById<RecyclerView>(R.id.recyclerView)
        // s1 has two backups; the refresh must replace them, not append to them, so the count
        // stays 2.
        driver.until { mine.adapter?.itemCount == 2 }
        backups.onRefresh()
        driver.idle(2500)
        assertEquals(2, mine.adapter?.itemCount)
        // The Backup request names the server under ServerId.
        assertEquals("s1", server.requests["Backup"]!!["ServerId"].asString)
        // An empty serverId lists the backups of all servers, 10 a page, and scrolling to row 9
        // loads the next 10.
        val all = driver.launch(BackupActivity::class.java, "serverId" to "").findViewById<RecyclerView>(R.id.recyclerView)
        driver.until { all.adapter?.itemCount == 10 }
        all.scrollToPosition(9)
        driver.until { all.adapter?.itemCount == 20 }
        all.scrollToPosition(0)
        driver.idle(200)
        // A backup row opens its server.
        all.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        driver.until(ServerActivity::class.java)
    }

    @Test
    fun reportsListPageRefreshAndOpenTheReport() {
        val screen = open("s1")
        shadowOf(screen).clickMenuItem(R.id.serverReport)
        val reports = driver.until(ReportActivity::class.java)
        val list = reports.findViewById<RecyclerView>(R.id.recyclerView)
        // Reports come 10 a page and 12 in all, so the second page adds 2.
        driver.until { list.adapter?.itemCount == 10 }
        list.scrollToPosition(9)
        driver.until { list.adapter?.itemCount == 12 }
        // So far there are exactly two Report calls and no Backup call.
        assertEquals(listOf("Report", "Report"), server.calls.filter { it == "Report" || it == "Backup" })
        reports.onRefresh()
        // A refresh starts again from page one: a third Report call and 10 rows.
        driver.until { server.calls.count { it == "Report" } == 3 && list.adapter?.itemCount == 10 }
        list.scrollToPosition(0)
        driver.idle(200)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val page = driver.until(com.ralbelor.systemhealthmonitor.feature.shared.WebViewActivity::class.java)
        // A report row opens a WebViewActivity on the PDF's URL under server.url.
        assertEquals("${server.url}/reports/api-01-2026-12-16.pdf", page.intent.getStringExtra("url"))
    }
}
