/*
 * Checks the project detail screen, its call buttons, its bookmark menu and the dashboard's
 * bookmarks tab, all against the data held by driver.server. open signs in as the admin, launches
 * the detail with a project id and waits until the name is filled, so each test starts from a
 * loaded screen. marked reads the bookmarks array directly. This lets a test confirm that a menu
 * click or a delete reached the server's data and not only the UI. Tests that change bookmarks add
 * entries to that array before sign-in.
 */
package com.ralbelor.systemhealthmonitor.feature.projectDetail

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.ralbelor.systemhealthmonitor.AppDriver
import com.ralbelor.systemhealthmonitor.R
import com.ralbelor.systemhealthmonitor.feature.bookmark.BookmarkFragment
import com.ralbelor.systemhealthmonitor.feature.serverDetail.ServerActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Project detail (CRM 05, p5: servers s6 to s8), the bookmark of Shop 06 (p6), and the bookmarks tab.
 */
@RunWith(RobolectricTestRunner::class)
class ProjectDetailActivityTest {
    private val driver = AppDriver()
    private val server = driver.server

    @After
    fun close() = driver.close()

    private fun open(id: String): ProjectDetailActivity {
        driver.signIn("admin@monitor.example", "admin123")
        // The title extra is empty, so a non-empty txtProjectName shows that the project has
        // loaded.
        val screen = driver.launch(ProjectDetailActivity::class.java, "projectID" to id, "title" to "")
        driver.until { text(R.id.txtProjectName).isNotEmpty() }
        return screen
    }

    private fun text(id: Int) = driver.current!!.findViewById<TextView>(id).text.toString()

    /**
     * True when u1, the id under which the admin's pin is stored in the server tests, has a
     * bookmark for the project.
     */
    private fun marked(project: String) = server.data.getAsJsonArray("bookmarks").any {
        it.asJsonObject["userId"].asString == "u1" && it.asJsonObject["projectId"].asString == project }

    @Test
    fun showsTheProjectItsPeopleAndServersAndOpensAServer() {
        val screen = open("p5")
        assertEquals("CRM 05", text(R.id.txtProjectName))
        assertEquals("3 ${driver.app.getString(R.string.text_servers)}", text(R.id.txtServer))
        assertEquals(": Yui Watanabe", text(R.id.txtSupport))
        assertEquals(": Sota Kato", text(R.id.txtProjectManager))
        assertTrue(text(R.id.txtClient).contains("Kobayashi"))
        // Each person is one row: its label, its name and its call icon.
        for ((name, label, call) in listOf(Triple(R.id.txtProjectManager, R.string.text_project_manager, R.id.imgCallProjectManager),
                Triple(R.id.txtSalesManager, R.string.text_sales_manager, R.id.imgCallSalesManager),
                Triple(R.id.txtSupport, R.string.text_support, R.id.imgCallSupport), Triple(R.id.txtClient, R.string.text_client, R.id.imgCallClient))) {
            assertEquals(driver.app.getString(label), driver.label(name))
            assertEquals(screen.findViewById<View>(name).parent, screen.findViewById<View>(call).parent)
        }
        val servers = screen.findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals(3, servers.adapter!!.itemCount)
        // Tapping the project header hides the people rows, and tapping it again brings them back.
        driver.tap(R.id.lytProject)
        assertTrue(!screen.findViewById<View>(R.id.txtProjectManager).isShown && !screen.findViewById<View>(R.id.imgCallClient).isShown)
        driver.tap(R.id.lytProject)
        assertTrue(screen.findViewById<View>(R.id.txtClient).isShown && screen.findViewById<View>(R.id.imgCallSupport).isShown)
        servers.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals("s6", driver.until(ServerActivity::class.java).intent.getStringExtra("serverId"))
    }

    @Test
    fun aCallAsksForThePermissionThenDialsThePerson() {
        val screen = open("p5")
        // The support call icon must have an image before it is tapped.
        assertTrue(screen.findViewById<android.widget.ImageView>(R.id.imgCallSupport).drawable != null)
        driver.tap(R.id.imgCallSupport)
        val asked = shadowOf(screen).lastRequestedPermission
        // The request holds two permissions with CALL_PHONE second, hence index 1.
        assertEquals(Manifest.permission.CALL_PHONE, asked.requestedPermissions[1])
        // With a rationale due, a denial should lead to asking again instead of giving up.
        shadowOf(driver.app.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE, true)
        // The system ends the pending request before it reports the denial.
        android.app.Activity::class.java.getDeclaredField("mHasCurrentPermissionsRequest").apply { isAccessible = true }.setBoolean(screen, false)
        // Both permissions are denied under request code 1.
        screen.onRequestPermissionsResult(1, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED))
        // A new request object that still includes CALL_PHONE shows the screen asked again.
        assertTrue(shadowOf(screen).lastRequestedPermission !== asked && Manifest.permission.CALL_PHONE in shadowOf(screen).lastRequestedPermission.requestedPermissions)
        shadowOf(driver.app).grantPermissions(Manifest.permission.CALL_PHONE)
        // Results are matched by permission name: a denied CAMERA beside a granted CALL_PHONE
        // still lets the pending call go through.
        screen.onRequestPermissionsResult(1, arrayOf(Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE),
            intArrayOf(PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED))
        val dial = shadowOf(screen).nextStartedActivity
        // Support is dialled through ACTION_DIAL with a tel: URI of the support person's number.
        assertEquals(Intent.ACTION_DIAL to "tel:+81322223333", dial.action to dial.data.toString())
        // Once the permission is granted, the other call icons dial straight away without another
        // request.
        for ((icon, phone) in listOf(R.id.imgCallProjectManager to "+81333334444", R.id.imgCallSalesManager to "+81344445555")) {
            driver.tap(icon)
            assertEquals("tel:$phone", shadowOf(screen).nextStartedActivity.data.toString())
        }
    }

    @Test
    fun theMenuBookmarksAndThenRemovesTheBookmark() {
        val screen = open("p6")
        val menu = shadowOf(screen).optionsMenu
        // The menu shows unBookmark while p6 has no bookmark; clicking it adds one and swaps in
        // the bookmarked item.
        assertTrue(menu.findItem(R.id.unBookmark).isVisible)
        shadowOf(screen).clickMenuItem(R.id.unBookmark)
        driver.until { marked("p6") && shadowOf(screen).optionsMenu.findItem(R.id.bookmarked).isVisible }
        // Clicking bookmarked removes the bookmark again and brings unBookmark back.
        shadowOf(screen).clickMenuItem(R.id.bookmarked)
        driver.until { !marked("p6") && shadowOf(screen).optionsMenu.findItem(R.id.unBookmark).isVisible }
    }

    @Test
    fun theBookmarksTabListsPagesDeletesAndReloadsAfterAChangeElsewhere() {
        val marks = server.data.getAsJsonArray("bookmarks")
        // 16 bookmarks for p7 to p22 plus 3 for p1 to p3 give u1 21 rows, one more than a page.
        for (j in 7..22) marks.add(com.google.gson.JsonParser.parseString("""{"id":"x$j","userId":"u1","projectId":"p$j"}""").asJsonObject)
        for (j in 1..3) marks.add(com.google.gson.JsonParser.parseString("""{"id":"y$j","userId":"u1","projectId":"p$j"}""").asJsonObject)
        driver.signIn("admin@monitor.example", "admin123")
        val dashboard = driver.current as androidx.fragment.app.FragmentActivity
        // Selecting the bookmark item in the bottom navigation shows BookmarkFragment, whose view
        // holds the list.
        dashboard.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.bookmark
        val tab = dashboard.supportFragmentManager.fragments.first { it is BookmarkFragment }.view!!
        val list = tab.findViewById<RecyclerView>(R.id.recyclerView)
        driver.until { list.adapter?.itemCount == 20 }
        tab.findViewById<View>(R.id.imgGrid).performClick()
        var told = false
        list.adapter!!.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() { override fun onChanged() { told = true } })
        list.scrollToPosition(19)
        // 21 rows, so the second page adds one.
        driver.until { list.adapter?.itemCount == 21 }
        assertTrue("the grid is told of the next page", told)
        tab.findViewById<View>(R.id.imgList).performClick()
        list.scrollToPosition(0)
        driver.idle(200)
        // Deleting the first row removes it from the server's array (21 to 20) and from the list.
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.frmDelete).performClick()
        driver.until { marks.size() == 20 && list.adapter?.itemCount == 20 }
        tab.findViewById<View>(R.id.imgGrid).performClick()
        driver.idle(200)
        // Opens the first row's project from the grid; its menu then removes that bookmark, taking
        // the array from 20 to 19.
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val detail = driver.until(ProjectDetailActivity::class.java)
        driver.until { detail.findViewById<TextView>(R.id.txtProjectName).text.isNotEmpty() }
        shadowOf(detail).clickMenuItem(R.id.bookmarked)
        driver.until { marks.size() == 19 && shadowOf(detail).optionsMenu.findItem(R.id.unBookmark).isVisible }
        // Back on the dashboard, the tab reloads from the first page and shows 19 rows as a list,
        // not in the grid left selected.
        driver.back()
        driver.until { list.adapter?.itemCount == 19 }
        assertTrue("the reloaded page shows as a list", list.layoutManager !is androidx.recyclerview.widget.GridLayoutManager)
    }

    @Test
    fun withoutBookmarksTheTabShowsTheEmptyView() {
        // This user has no bookmarks, so the tab ends with layoutError showing.
        driver.signIn("user@monitor.example", "user1234")
        val tab = driver.current!!.let { d -> d as androidx.fragment.app.FragmentActivity }.supportFragmentManager.fragments.first { it is BookmarkFragment }.view!!
        driver.until { tab.findViewById<View>(R.id.layoutError).visibility == View.VISIBLE }
        assertTrue(driver.texts(tab).contains("Nothing to show"))
    }
}
