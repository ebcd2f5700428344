/*
 * Shows the user's servers in a RecyclerView that switches between a one-column list and a
 * two-column grid, with a debounced search box, swipe-to-refresh and paging on scroll. The
 * activity sends requests to ServerListPresenter and renders the answers through the
 * ServerListView callbacks: setAdapter replaces the whole list with a first page, setMoreData
 * appends a later page, and setPage stores the page number later passed to getMoreData. Both
 * adapters read the shared serverList, so appending to it and calling notifyDataSetChanged updates
 * whichever adapter is attached. The page and isLoad fields together decide when scrolling asks
 * for more, and tapping an item logs a server_detail event and opens ServerActivity with that
 * server's id and title.
 */
package com.ralbelor.systemhealthmonitor.feature.server

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.crashlytics.android.Crashlytics
import com.ralbelor.systemhealthmonitor.R
import com.ralbelor.systemhealthmonitor.feature.authentication.login.LoginActivity
import com.ralbelor.systemhealthmonitor.feature.event.EventUtils
import com.ralbelor.systemhealthmonitor.feature.project.server.Server
import com.ralbelor.systemhealthmonitor.feature.serverDetail.ServerActivity
import com.ralbelor.systemhealthmonitor.feature.shared.listener.OnClickListner
import com.ralbelor.systemhealthmonitor.initial.UtilActivity
import com.ralbelor.systemhealthmonitor.utils.Constant
import com.ralbelor.systemhealthmonitor.utils.GlobalUtils
import com.ralbelor.systemhealthmonitor.utils.HideKeyboard

import io.fabric.sdk.android.Fabric

import java.util.Timer
import java.util.TimerTask

@Suppress("NAME_SHADOWING")
class ServerListActivity : UtilActivity<ServerListView, ServerListPresenter>(), ServerListView, SwipeRefreshLayout.OnRefreshListener {

    lateinit var recyclerView: RecyclerView
    /**
     * setRecylerviewList replaces both layout managers on each reset, so code must read these
     * fields at the time of use rather than keep its own reference.
     */
    lateinit var gridLayoutManager: GridLayoutManager
    lateinit var layoutManager: LinearLayoutManager
    /**
     * Backing list for both adapters; setAdapter refills it and setMoreData appends to it, and the
     * list-mode code dereferences it with !!, so it must stay non-null.
     */
    var serverList: MutableList<Server>? = ArrayList()
    lateinit var adapter: ServerListAdapter
    lateinit var gridAdapter: ServerGridAdapter
    private lateinit var lytMain: FrameLayout
    private lateinit var edtSearchProject: EditText
    private lateinit var txtTitle: TextView
    lateinit var imgList: ImageView
    lateinit var imgGrid: ImageView

    /**
     * Both flags start true, which would make both toggle handlers do nothing; setRecylerviewList,
     * run from onCreate through initRecycleView, switches them to list mode before the user can
     * tap. After that they stay opposite, and the scroll listener uses listSelected to pick the
     * layout manager.
     */
    var listSelected: Boolean = true
    var gridSelected: Boolean = true

    private var loadingProgress: ProgressBar? = null
    /**
     * page starts at 1, so loadMoreItems requests nothing until the presenter calls setPage with a
     * larger value.
     */
    private var page = 1
    private var isLoad = true

    private lateinit var lytProgress: FrameLayout

    /**
     * mTimer debounces the search box by being cancelled and recreated on every keystroke.
     * searchText holds the latest text, read when the timer fires and also passed to getMoreData
     * so later pages follow the current search; it stays null until the first text change.
     */
    var mTimer: Timer? = null
    var searchText: String? = null

    private lateinit var swipeRefreshLayout: SwipeRefreshLayout


    /**
     * findViews must run before the keyboard branch and eventHandling because both use the
     * lateinit views. initRecycleView goes last since it attaches the scroll listener and asks the
     * presenter for the first page.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Fabric.with(this, Crashlytics())

        setContentView(R.layout.activity_project_listing)

        val keyboard = HideKeyboard(this)

        keyboard.setupUI(findViewById(android.R.id.content))

        val map = HashMap<String, String>()
        EventUtils.addEvent("server_list", GlobalUtils.getFromPref(Constant.USER_ID, this), this, map)

        initToolbar()

        findViews()


        // A non-empty navigate extra opens the screen with the search field focused and the soft
        // keyboard forced up; otherwise any open keyboard is hidden.
        if (intent.getStringExtra("navigate") != null && !TextUtils.isEmpty(intent.getStringExtra("navigate"))) {
            edtSearchProject.isFocusable = true
            edtSearchProject.requestFocus()
            val imm = this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY)
        } else {
            closeKeyboard()
        }

        eventHandling()

        initRecycleView()
    }


    /**
     * Hides the keyboard only while the search field has focus, using that field's window token.
     */
    private fun closeKeyboard() {
        if (edtSearchProject.hasFocus()) {
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(edtSearchProject.windowToken, 0)
        }
    }



    /**
     * Opens LoginActivity through GlobalUtils.navigateActivity.
     */
    override fun navigateToDashboard() {
        GlobalUtils.navigateActivity(this, true, LoginActivity::class.java)
    }

    /**
     * An empty result shows the same lytProgress container as loading and hides lytMain. It also
     * stops the swipe spinner so the spinner does not keep running after a refresh that found
     * nothing.
     */
    override fun showEmptyView() {
        super.showEmptyView()
        swipeRefreshLayout.isRefreshing = false
        lytMain.visibility = View.GONE
        lytProgress.visibility = View.VISIBLE
    }

    override fun showLoading() {
        super.showLoading()
        swipeRefreshLayout.isRefreshing = false
        lytMain.visibility = View.GONE
        lytProgress.visibility = View.VISIBLE
    }

    /**
     * Reverses the view swap of showLoading, but leaves the swipe spinner alone; setAdapter is
     * what stops it.
     */
    override fun hideLoading() {
        super.hideLoading()
        lytProgress.visibility = View.GONE
        lytMain.visibility = View.VISIBLE
    }

    override fun createPresenter(): ServerListPresenter {
        return ServerListPresenter(this)
    }


    private fun eventHandling() {

        // Switching to list mode acts only when list is not already selected. It then builds a new
        // ServerListAdapter over the shared serverList and attaches it together with the linear
        // manager.
        imgList.setOnClickListener {
            if (!listSelected) {
                listSelected = true
                gridSelected = false
                recyclerView.layoutManager = layoutManager
                recyclerView.isNestedScrollingEnabled = true
                imgList.setImageDrawable(this.getDrawable(R.drawable.ic_list_blue))
                imgGrid.setImageDrawable(this.getDrawable(R.drawable.ic_grid))
                adapter = serverList?.let { ServerListAdapter(it, object : OnClickListner {
                    override fun onClicked(position: Int) {
                        val map = HashMap<String, String>()
                        map["server_id"] = "${serverList?.get(position)?.id}"
                        EventUtils.addEvent("server_detail", GlobalUtils.getFromPref(Constant.USER_ID, this@ServerListActivity), this@ServerListActivity, map)
                        GlobalUtils.navigateActivitywithData(this@ServerListActivity, false, ServerActivity::class.java, hashMapOf(Pair("serverId", "${serverList?.get(position)?.id}"),
                                Pair("title", "${serverList?.get(position)?.title}")), 0, 0)
                    }

                }) }!!
                recyclerView.adapter = adapter

            }
        }
        // For example, typing "db" quickly cancels the timer started for "d", so a single search
        // for "db" runs 500 ms after the last keystroke. TimerTask runs off the main thread, hence
        // runOnUiThread before touching views and the presenter.
        edtSearchProject.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                mTimer?.cancel()
                mTimer = Timer()
                searchText = s.toString()
                mTimer?.schedule(object : TimerTask() {
                    override fun run() {
                        this@ServerListActivity.runOnUiThread(
                                Runnable {
                                    showLoading()
                                    searchText?.let { presenter?.getSearchServer(it) }
                                })
                    }
                }, 500)
            }
            override fun afterTextChanged(s: Editable) {

            }

            override fun beforeTextChanged(s: CharSequence, start: Int,
                                           count: Int, after: Int) {

            }
        })

        // Grid mode reads serverList at tap time and passes it, possibly null, to
        // ServerGridAdapter. The two-column manager comes from the last setRecylerviewList call.
        imgGrid.setOnClickListener {
            if (!gridSelected) {
                gridSelected = true
                listSelected = false
                recyclerView.layoutManager = gridLayoutManager
                recyclerView.isNestedScrollingEnabled = true
                imgList.setImageDrawable(this.getDrawable(R.drawable.ic_list))
                imgGrid.setImageDrawable(this.getDrawable(R.drawable.ic_grid_blue))
                gridAdapter = ServerGridAdapter(serverList, object : OnClickListner {
                    override fun onClicked(position: Int) {
                        val map = HashMap<String, String>()
                        map["server_id"] = "${serverList?.get(position)?.id}"
                        EventUtils.addEvent("server_detail", GlobalUtils.getFromPref(Constant.USER_ID, this@ServerListActivity), this@ServerListActivity, map)
                        GlobalUtils.navigateActivitywithData(this@ServerListActivity, false, ServerActivity::class.java, hashMapOf(Pair("serverId", "${serverList?.get(position)?.id}"),
                                Pair("title", "${serverList?.get(position)?.title}")), 0, 0)
                    }

                })
                recyclerView.adapter = gridAdapter
            }
        }
    }

    /**
     * Refresh resets to list mode and requests the first page through initRecycleView. Clearing
     * the search text fires the TextWatcher, so a search for the empty string follows 500 ms
     * later, in addition to getServerOnSwipe.
     */
    override fun onRefresh() {
        initRecycleView()
        edtSearchProject.setText("")
        presenter?.getServerOnSwipe()
    }

    /**
     * The swipe spinner is stopped first so it ends whether or not the result is empty. A
     * non-empty result becomes the whole list, with count shown in parentheses after the title; a
     * count of 12, for example, shows the title text followed by (12).
     */
    override fun setAdapter(servers: List<Server>?, count: Int) {
        swipeRefreshLayout.isRefreshing = false
        recyclerView.visibility = View.VISIBLE
        if (servers != null && servers.isNotEmpty()) {
            recyclerView.visibility = View.VISIBLE
            // The list is refilled in place rather than replaced, so adapters built on serverList
            // see the same instance.
            serverList?.clear()
            serverList?.addAll(servers)
            isLoad = true
            txtTitle.text = getString(R.string.text_server_lists) + " ($count)"

            adapter = ServerListAdapter(serverList!!, object : OnClickListner {
                override fun onClicked(position: Int) {
                    val map = HashMap<String, String>()
                    map["server_id"] = "${serverList?.get(position)?.id}"
                    EventUtils.addEvent("server_detail", GlobalUtils.getFromPref(Constant.USER_ID, this@ServerListActivity), this@ServerListActivity, map)
                    GlobalUtils.navigateActivitywithData(this@ServerListActivity, false, ServerActivity::class.java, hashMapOf(Pair("serverId", "${serverList?.get(position)?.id}"),
                            Pair("title", "${serverList?.get(position)?.title}")), 0, 0)
                }

            })
            // A new first page is shown as a list, so the mode, icons and layout go back to list.
            setRecylerviewList()
            recyclerView.adapter = adapter

        } else {
            showEmptyView()
        }

    }

    override fun setPage(page: Int) {
        this.page = page
    }

    /**
     * The parameter shadows the field, so the append goes to this.serverList. Calling
     * notifyDataSetChanged on the attached adapter covers list and grid alike because both read
     * that list.
     */
    override fun setMoreData(serverList: List<Server>?) {

        loadingProgress?.visibility = View.GONE
        // A null or empty page leaves isLoad false, so later scrolling asks for no further pages
        // until setAdapter shows a new first page.
        if (serverList != null && serverList.isNotEmpty()) {
            isLoad = true
            this.serverList?.addAll(serverList)
            recyclerView.adapter?.notifyDataSetChanged()
        }
    }


    /**
     * Every lateinit view must be assigned here before eventHandling, initRecycleView or any
     * presenter callback touches it. The activity also registers itself as the swipe refresh
     * listener.
     */
    override fun findViews() {
        super.findViews()
        recyclerView = findViewById(R.id.recyclerViewServer)
        lytMain = findViewById(R.id.lytMain)
        edtSearchProject = findViewById(R.id.edtSearchProject)
        txtTitle = findViewById(R.id.txtTitle)
        imgList = findViewById(R.id.imgList)
        imgGrid = findViewById(R.id.imgGrid)
        loadingProgress = findViewById(R.id.loadingProgress)
        lytProgress = findViewById(R.id.lytProgress)
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout)
        swipeRefreshLayout.setOnRefreshListener(this)
    }

    private fun initToolbar() {
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.title = getString(R.string.text_server_lists)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(true)
    }

    /**
     * Up hides the keyboard before going back, and all other items fall through to the default
     * handling.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            android.R.id.home -> {
                closeKeyboard()
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    private fun loadMoreItems() {
        // Only pages after the first are fetched here. The presenter supplies page through
        // setPage; the first page comes from getServerList.
        if (page > 1) {
            // isLoad is cleared before the delayed request, so scroll events during the 1500 ms
            // wait, and until the presenter answers, queue no more requests.
            isLoad = false
            loadingProgress?.visibility = View.VISIBLE
            // Handler() binds to the looper of the calling thread, here the main thread that
            // delivers onScrolled, so getMoreData also runs on the main thread 1500 ms later.
            Handler().postDelayed({

                presenter?.getMoreData(page, searchText)

            }, 1500)
        }
    }

    private fun setRecylerviewList() {
        //default recyclerview list
        imgList.setImageDrawable(this.getDrawable(R.drawable.ic_list_blue))
        imgGrid.setImageDrawable(this.getDrawable(R.drawable.ic_grid))
        listSelected = true
        gridSelected = false
        // New layout managers are made on every call, replacing the previous ones. The grid
        // manager has two spans and is attached only when grid mode is chosen.
        layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        gridLayoutManager = GridLayoutManager(this, 2)
        recyclerView.layoutManager = layoutManager
        recyclerView.isNestedScrollingEnabled = true
    }


    override fun initRecycleView() {
        setRecylerviewList()
        // Each call adds another scroll listener to the same RecyclerView, and every registered
        // listener runs on each scroll. Refresh calls this method again, so listeners build up
        // over time.
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                val visibleItemCount = if (listSelected) layoutManager.childCount else gridLayoutManager.childCount
                val totalItemCount = if (listSelected) layoutManager.findFirstVisibleItemPosition() else gridLayoutManager.findFirstVisibleItemPosition()
                // Despite its name, totalItemCount holds the first visible position. Another page
                // loads once the visible rows reach the end of serverList; for example, 5 visible
                // rows starting at position 15 of 20 gives 20 >= 20. The >= 0 check skips
                // NO_POSITION (-1), and isLoad stops repeat requests while one is pending.
                if (visibleItemCount + totalItemCount >= serverList!!.size && totalItemCount >= 0 && isLoad) {
                    loadMoreItems()
                }
            }
        })
        // The first page is requested last, after the list layout and the scroll listener are in
        // place.
        presenter?.getServerList()
    }
}
