/*
 * Exercises the project and server list screens end to end through AppDriver, signing in as the
 * admin and reading the RecyclerView of whichever activity is current. browse is the path both
 * lists share. It checks the first page and the total in the title, switches to grid and pages to
 * the end, then searches, toggles the layouts and opens the first hit, returning that detail
 * screen's intent so each test can check its extras. searchPages first grows the seed data, then
 * checks that a search pages only through its own hits. rows and status are filled by browse and
 * read only by the server test.
 */
package com.ralbelor.systemhealthmonitor.feature.project

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralbelor.systemhealthmonitor.AppDriver
import com.ralbelor.systemhealthmonitor.R
import com.ralbelor.systemhealthmonitor.feature.project.projectList.ProjectListingActivity
import com.ralbelor.systemhealthmonitor.feature.projectDetail.ProjectDetailActivity
import com.ralbelor.systemhealthmonitor.feature.server.ServerListActivity
import com.ralbelor.systemhealthmonitor.feature.serverDetail.ServerActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The project and server lists: 22 projects and 24 servers in the seed, 20 a page.
 */
@RunWith(RobolectricTestRunner::class)
class ListsTest {
    private val driver = AppDriver()
    private val server = driver.server

    @After
    fun close() = driver.close()

    /**
     * Texts of each first row that browse sees; each test calls browse once, so the server test
     * expects exactly one entry.
     */
    private val rows = ArrayList<List<String>>()
    /**
     * Drawable resource id of the first row's status background; it stays 0 when the row has no
     * txtStatus view.
     */
    private var status = 0

    /**
     * Both list screens use the recyclerViewServer id, so one lookup serves projects and servers.
     */
    private fun list() = driver.current!!.findViewById<RecyclerView>(R.id.recyclerViewServer)

    /**
     * Returns -1 while no adapter is bound, so every count() comparison stays false until the list
     * is set up.
     */
    private fun count() = list().adapter?.itemCount ?: -1

    private fun text(id: Int) = driver.current!!.findViewById<TextView>(id).text.toString()

    /** Pages as a grid, searches "term", toggles and opens the first hit; returns that hit's intent extras. */
    private fun <T : android.app.Activity> browse(screen: Class<T>, total: Int, term: String, hits: Int): android.content.Intent {
        driver.signIn("admin@monitor.example", "admin123")
        driver.launch(screen)
        // 20 is one page, yet the title must already carry the full total, e.g. (22) for projects.
        driver.until { count() == 20 }
        assertTrue(text(R.id.txtTitle).endsWith("($total)"))
        val first = list().findViewHolderForAdapterPosition(0)!!.itemView
        rows.add(driver.texts(first))
        first.findViewById<View>(R.id.txtStatus)?.let { view -> status = shadowOf(view.background).createdFromResId }
        driver.tap(R.id.imgGrid)
        var told = false
        // The observer is added after the grid toggle, so only the page load can set told; the
        // test needs that load to arrive as onChanged.
        list().adapter!!.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() { override fun onChanged() { told = true } })
        // Reaching row 19, the last of page one, loads the rest: with 22 projects the count goes
        // from 20 to 22.
        list().scrollToPosition(19)
        driver.until { count() == total }
        assertTrue("the grid is told of the next page", told)
        list().scrollToPosition(total - 1)
        driver.idle(2000)
        // Server call count once the last page is in; the scroll back and forth below must not add
        // to it.
        val pages = server.calls.size
        list().scrollToPosition(0)
        list().scrollToPosition(total - 1)
        driver.idle(2000)
        assertEquals("past the last page it asks for no more", pages, server.calls.size)
        assertEquals(total, count())
        driver.type(R.id.edtSearchProject, term)
        driver.until { count() == hits }
        // A new search result comes back in the list layout even though grid was chosen before.
        assertTrue("new hits show as a list", list().layoutManager !is GridLayoutManager)
        driver.tap(R.id.imgGrid)
        assertTrue(list().layoutManager is GridLayoutManager)
        driver.tap(R.id.imgList)
        assertTrue(list().layoutManager !is GridLayoutManager)
        driver.idle(300)
        list().findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // Projects open ProjectDetailActivity and servers open ServerActivity; the intent of the
        // started activity is returned.
        return driver.until(if (screen == ProjectListingActivity::class.java) ProjectDetailActivity::class.java else ServerActivity::class.java).intent
    }

    @Test
    fun projectListPagesTogglesSearchesAndOpensAProject() {
        val opened = browse(ProjectListingActivity::class.java, 22, "shop", 3)
        // The last Project request carried the search term under key.
        assertEquals("shop", server.requests["Project"]!!["key"].asString)
        assertEquals("p6", opened.getStringExtra("projectID"))
    }

    @Test
    fun serverListShowsEachServersStatusAndOpensOne() {
        val opened = browse(ServerListActivity::class.java, 24, "db", 4)
        val row = rows.single()
        assertEquals("api-01", row[0])
        // status was read from the first server row's status background.
        assertEquals(R.drawable.ok_circle, status)
        // At least one text in the row looks like a clock time: two digits, a colon and two
        // digits.
        assertTrue(row.toString(), row.any { it.matches(Regex(".*\\d{2}:\\d{2}.*")) })
        assertEquals("s2", opened.getStringExtra("serverId"))
    }

    /**
     * With 25 more projects and servers ("Quasar n", "vega-n"): a search with few hits stays so, one
     * with more than a page pages through its own hits to their end, and a cleared search pages
     * the whole list again.
     */
    private fun searchPages(screen: Class<out android.app.Activity>, few: String, hits: Int, many: String, total: Int) {
        // The seed is edited under the server object's lock, before sign-in, by copying the first
        // entry 25 times with ids and titles such as projects7 and Quasar7.
        synchronized(server) {
            for ((key, title) in listOf("projects" to "Quasar", "servers" to "vega-")) {
                val list = server.data.getAsJsonArray(key)
                for (n in 1..25) list.add(list[0].deepCopy().asJsonObject.apply { addProperty("id", "$key$n"); addProperty("title", "$title$n") })
            }
        }
        driver.signIn("admin@monitor.example", "admin123")
        driver.launch(screen)
        driver.until { count() == 20 }
        // few has fewer hits than a page, so scrolling to its last hit must not add rows.
        driver.type(R.id.edtSearchProject, few)
        driver.until { count() == hits }
        list().scrollToPosition(hits - 1)
        driver.idle(2500)
        assertEquals(hits, count())
        // The lower-case quasar must match the added Quasar titles, and vega must match vega-;
        // each gives a page of 20 and then 25.
        driver.type(R.id.edtSearchProject, many)
        driver.until { count() == 20 }
        list().scrollToPosition(19)
        driver.until { count() == 25 }
        list().scrollToPosition(24)
        driver.idle(2500)
        assertEquals(25, count())
        // Clearing the search pages the full list again: 20, then 40, then the total of 22 + 25 =
        // 47 projects or 24 + 25 = 49 servers.
        driver.type(R.id.edtSearchProject, "")
        driver.until { count() == 20 }
        list().scrollToPosition(19)
        driver.until { count() == 40 }
        list().scrollToPosition(39)
        driver.until { count() == total }
    }

    @Test
    fun projectSearchPagesItsOwnHits() = searchPages(ProjectListingActivity::class.java, "shop", 3, "quasar", 47)

    @Test
    fun serverSearchPagesItsOwnHits() = searchPages(ServerListActivity::class.java, "web", 4, "vega", 49)

    @Test
    fun aSearchWithNoHitsShowsTheEmptyView() {
        driver.signIn("admin@monitor.example", "admin123")
        val screen = driver.launch(ProjectListingActivity::class.java)
        driver.until { count() == 20 }
        driver.type(R.id.edtSearchProject, "nothing like this")
        // A term that matches nothing ends with the layoutError view shown instead of rows.
        driver.until { screen.findViewById<View>(R.id.layoutError).visibility == View.VISIBLE }
        assertTrue(driver.texts().contains("Nothing to show"))
    }
}
