/*
 * Shows a searchable, paged list of projects that the user can switch between a one-column list
 * and a two-column grid. The presenter is asked for data through getProjectList,
 * getProjectOnSwipe, getSearchProject and getMoreData, and results return through the overridden
 * view methods. setAdapter replaces the content with a first page, setPage stores the next page
 * number, and setMoreData appends rows. Both adapters share the single projectList, and the isLoad
 * flag gates paging so that one scroll past the end sends only one request. findViews must run
 * before eventHandling and initRecycleView, because both use the lateinit views.
 */
package com.ralbelor.systemhealthmonitor.feature.project.projectList

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.crashlytics.android.Crashlytics
import com.ralbelor.systemhealthmonitor.R
import com.ralbelor.systemhealthmonitor.feature.authentication.login.LoginActivity
import com.ralbelor.systemhealthmonitor.feature.event.EventUtils
import com.ralbelor.systemhealthmonitor.feature.project.Project
import com.ralbelor.systemhealthmonitor.feature.projectDetail.ProjectDetailActivity
import com.ralbelor.systemhealthmonitor.feature.shared.listener.OnClickListner
import com.ralbelor.systemhealthmonitor.initial.UtilActivity
import com.ralbelor.systemhealthmonitor.utils.Constant
import com.ralbelor.systemhealthmonitor.utils.GlobalUtils
import com.ralbelor.systemhealthmonitor.utils.HideKeyboard

import io.fabric.sdk.android.Fabric

import java.util.Timer
import java.util.TimerTask

/**
 * Acts as the screen side of its presenter and as its own pull-to-refresh listener, which
 * findViews registers.
 */
class ProjectListingActivity : UtilActivity<ProjectListingView, ProjectListingPresenter>(), ProjectListingView, SwipeRefreshLayout.OnRefreshListener {


    /**
     * Holds the latest text typed into the search box, and is null until the first keystroke;
     * loadMoreItems also passes it along, so later pages follow the current search.
     */
    var searchText: String?=null
    /**
     * initRecycleView puts the screen back in list mode and requests the project list. Setting the
     * field to empty goes through the TextWatcher, which schedules a search for the empty string
     * 500 ms later. After that, getProjectOnSwipe is called.
     */
    override fun onRefresh() {
        initRecycleView()
        edtSearchProject.setText("")
        presenter?.getProjectOnSwipe()
    }


    lateinit var imgList: ImageView
    lateinit var imgGrid: ImageView
    lateinit var recyclerView: RecyclerView
    /**
     * Both adapters are built over the same projectList instance, so rows that setMoreData appends
     * reach whichever adapter is shown.
     */
    lateinit var  adapter: ProjectListAdapter
    lateinit var  gridAdapter: ProjectGridAdapter

    private lateinit var lytMain: FrameLayout
    private lateinit var edtSearchProject: EditText

    /**
     * Both managers are rebuilt by setRecylerviewList, and onScrolled reads the one that matches
     * listSelected.
     */
    lateinit var layoutManager: LinearLayoutManager
    lateinit var gridLayoutManager: GridLayoutManager
    private lateinit var txtTitle: TextView
    /**
     * Holds the paging spinner, which loadMoreItems shows and setMoreData hides.
     */
    private var loadingProgress: ProgressBar ? = null
    private lateinit var lytProgress: FrameLayout
    /**
     * The one list owned by this screen: setAdapter clears and refills it, and setMoreData appends
     * to it.
     */
    var projectList: MutableList<Project> ?= arrayListOf()

    /**
     * Both flags start true, but setRecylerviewList sets list mode before any click is possible,
     * so the first tap on the grid icon switches the view.
     */
    var listSelected = true
    var gridSelected = true
    /**
     * Holds the next page to request, set by setPage; loadMoreItems does nothing while it is 1 or
     * less.
     */
    private var page = 1
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout

    /**
     * Set false by loadMoreItems, so further scroll events send no request until a non-empty page
     * arrives.
     */
    private var isLoad = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Crash reporting is started before the layout is inflated.
        Fabric.with(this, Crashlytics())
        setContentView(R.layout.activity_project_listing)
        val keyboard = HideKeyboard(this)
        val view = findViewById<View>(android.R.id.content)
        // Attaches the keyboard helper to the root content view of the window.
        keyboard.setupUI(view)

        val map: HashMap<String, String> = HashMap()
        // Logs a project_list event with the stored user id and an empty map.
        EventUtils.addEvent("project_list",
                GlobalUtils.getFromPref(Constant.USER_ID, this),
                this, map)

        // The toolbar and views are bound first, because everything below uses the lateinit views
        // and would throw if they were unset.
        initToolbar()
        findViews()
        // A non-empty "navigate" extra opens the screen with the search box focused and the
        // keyboard forced open; otherwise the keyboard is hidden.
        if(intent.getStringExtra("navigate")!=null && !TextUtils.isEmpty(intent.getStringExtra("navigate"))){
            edtSearchProject.isFocusable=true
            edtSearchProject.requestFocus()
            val inputManager = (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY)
        }else{
            hideKeyboard()
        }
        eventHandling()
        initRecycleView()

    }
    private fun hideKeyboard(){
        // Hides the keyboard only when the search field holds focus, using its window token.
        if (edtSearchProject.hasFocus()) {
            val manager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            manager.hideSoftInputFromWindow(edtSearchProject.windowToken, 0)
        }
    }
    /**
     * Shows the same progress layout as loading, hides the list and stops the refresh spinner.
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

    override fun navigateToDashboard() {
        // Opens LoginActivity, passing true as the second argument.
        GlobalUtils.navigateActivity(this,true,LoginActivity::class.java)
    }


    override fun hideLoading() {
        // Reverses showLoading by hiding the progress layout and showing the main layout.
        super.hideLoading()
        lytProgress.visibility = View.GONE
        lytMain.visibility = View.VISIBLE
    }

    override fun createPresenter(): ProjectListingPresenter {
        return ProjectListingPresenter(this)
    }

    /**
     * Holds the pending debounced search; it is cancelled and replaced on every keystroke.
     */
    var mTimer: Timer? = null
    private fun eventHandling(){

        imgList.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {

                // Acts only when list mode is not already on. It sets the linear manager, swaps
                // the icon highlight and builds a fresh list adapter over the shared projectList.
                if(!listSelected){
                    listSelected =true
                    gridSelected = false
                    recyclerView.layoutManager = layoutManager
                    recyclerView.isNestedScrollingEnabled = true
                    imgList.setImageDrawable(getDrawable(R.drawable.ic_list_blue))
                    imgGrid.setImageDrawable(getDrawable(R.drawable.ic_grid))

                    val listner = object : OnClickListner {
                        override fun onClicked(position: Int) {
                            val map: HashMap<String, String> = HashMap()
                            // The row click logs project_detail and then opens
                            // ProjectDetailActivity with projectID and title as strings; a missing
                            // value becomes the text "null".
                            map.put("project_id", projectList?.get(position)?.id.toString())
                            EventUtils.addEvent("project_detail",
                                    GlobalUtils.getFromPref(Constant.USER_ID, this@ProjectListingActivity),
                                    this@ProjectListingActivity, map)

                            val map1: HashMap<String, String> = HashMap()
                            map1.put("projectID", projectList?.get(position)?.id.toString())
                            map1.put("title", projectList?.get(position)?.title.toString())

                            GlobalUtils.navigateActivitywithData(this@ProjectListingActivity, false, ProjectDetailActivity::class.java,map1,0,0)
                        }
                    }
                    adapter = ProjectListAdapter(projectList, listner)
                    recyclerView.adapter = adapter
                }
            }
        })

        edtSearchProject.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {

            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {


            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {


                // Debounce: search only after 500 ms without further typing
                mTimer?.cancel()
                mTimer = Timer()
                searchText = p0.toString()
                mTimer?.schedule(object : TimerTask() {
                    override fun run() {
                        // TimerTask runs on a background thread, so the view changes and the
                        // presenter call are moved to the UI thread. searchText is read when the
                        // task runs, so it is the latest text.
                        runOnUiThread {
                            showLoading()
                            searchText?.let { presenter?.getSearchProject(it) }

                        }
                    }
                }, 500)


            }
        })

        imgGrid.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {

                // Mirrors the list switch: the two-column manager, grid highlight and a fresh grid
                // adapter over the same list.
                if(!gridSelected){
                    gridSelected =true
                    listSelected = false
                    recyclerView.layoutManager = gridLayoutManager
                    recyclerView.isNestedScrollingEnabled = true
                    imgList.setImageDrawable(getDrawable(R.drawable.ic_list))
                    imgGrid.setImageDrawable(getDrawable(R.drawable.ic_grid_blue))


                    val listner = object : OnClickListner {
                        override fun onClicked(position: Int) {
                            val map: HashMap<String, String> = HashMap()
                            map.put("project_id", projectList?.get(position)?.id.toString())
                            EventUtils.addEvent("project_detail",
                                    GlobalUtils.getFromPref(Constant.USER_ID, this@ProjectListingActivity),
                                    this@ProjectListingActivity, map)

                            val map1: HashMap<String, String> = HashMap()
                            map1.put("projectID", projectList?.get(position)?.id.toString())
                            map1.put("title", projectList?.get(position)?.title.toString())

                          GlobalUtils.navigateActivitywithData(this@ProjectListingActivity, false, ProjectDetailActivity::class.java,map1,0,0)
                        }
                    }

                    gridAdapter = ProjectGridAdapter(projectList, listner)
                    recyclerView.adapter = gridAdapter
                }
            }
        })

    }

    /**
     * count is the total shown in the title, not the size of this page. For example, 10 rows with
     * a count of 42 show the title followed by "(42)". A null or empty page shows the empty view
     * instead.
     */
    override fun setAdapter(project: List<Project>?, count: Int) {

        swipeRefreshLayout?.isRefreshing = false
        recyclerView.visibility =View.VISIBLE
        if (project != null && project.size > 0) {
            recyclerView.visibility =View.VISIBLE
            projectList?.clear()
            projectList?.addAll(project)
            isLoad = true
            txtTitle.text = getString(R.string.text_project_lists) + " (" + count + ")"

            val listner = object : OnClickListner {
                override fun onClicked(position: Int) {
                    val map: HashMap<String, String> = HashMap()
                    map.put("project_id", projectList?.get(position)?.id.toString())
                    EventUtils.addEvent("project_detail",
                            GlobalUtils.getFromPref(Constant.USER_ID, this@ProjectListingActivity),
                            this@ProjectListingActivity, map)


                    val map1: HashMap<String, String> = HashMap()
                    map1.put("projectID", projectList?.get(position)?.id.toString())
                    map1.put("title", projectList?.get(position)?.title.toString())

                   GlobalUtils.navigateActivitywithData(this@ProjectListingActivity, false, ProjectDetailActivity::class.java,map1,0,0)

                }
            }

            adapter = ProjectListAdapter(projectList!!, listner)
            // A new first page is shown as a list, so the mode, icons and layout go back to list.
            setRecylerviewList()
            recyclerView.adapter = adapter
        }else{
            this.showEmptyView()
        }

    }

    /**
     * Called with the next page number; loadMoreItems needs a value above 1 to fetch.
     */
    override fun setPage(page: Int) {
        this.page = page
    }

    /**
     * isLoad goes back to true only when a non-empty page arrives, here or as a new first page in
     * setAdapter. A null or empty page leaves it false, so scrolling asks for no more until then.
     */
    override fun setMoreData(projectList: List<Project>?) {
        loadingProgress?.visibility = View.GONE
        if (projectList != null && projectList.size > 0) {
            this.isLoad = true
            this.projectList?.addAll(projectList)
            // The adapter shown, list or grid, is notified of the added rows.
            recyclerView.adapter?.notifyDataSetChanged()

        }
    }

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

        swipeRefreshLayout = findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        // Pull-to-refresh calls onRefresh on this activity.
        swipeRefreshLayout.setOnRefreshListener(this)

    }


    private fun initToolbar(){
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.title = getString(R.string.text_project_lists)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(true)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar up arrow closes the keyboard before going back.
        if (item?.itemId == android.R.id.home) {
            hideKeyboard()
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
    private fun loadMoreItems() {
        // For example, after setPage(2) this sets isLoad to false, shows the spinner, and 1.5 s
        // later requests page 2 with the current search text, which is null if nothing has been
        // typed.
        if (page > 1) {
            isLoad = false
            loadingProgress?.visibility = View.VISIBLE

            Handler().postDelayed({

                presenter?.getMoreData(page, searchText)

            }, 1500)


        }
    }
    /**
     * Builds fresh list and grid managers, attaches the list one, and resets the flags and icons
     * to list mode.
     */
    private fun setRecylerviewList(){
        imgList.setImageDrawable(getDrawable(R.drawable.ic_list_blue))
        imgGrid.setImageDrawable(getDrawable(R.drawable.ic_grid))
        listSelected =true
        gridSelected = false

        layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        gridLayoutManager = GridLayoutManager(this, 2)

        recyclerView.layoutManager = layoutManager
        recyclerView.isNestedScrollingEnabled = true
    }
    override fun initRecycleView() {


        // Every call resets to list mode, adds a scroll listener and asks the presenter for the
        // project list.
        setRecylerviewList()

        // Load the next page once the end of the list becomes visible
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)


                var visibleItemCount: Int = 0
                var firstVisibleItemPosition: Int = 0

                // Positions come from whichever manager is attached in the current mode.
                if(listSelected){
                    visibleItemCount = layoutManager.childCount
                    firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()

                }else{
                    visibleItemCount = gridLayoutManager.childCount
                    firstVisibleItemPosition = gridLayoutManager.findFirstVisibleItemPosition()
                }


                Log.d("Total",(visibleItemCount+firstVisibleItemPosition).toString())
                // Loads when the last visible position reaches the end. For example, with 20 rows,
                // 6 visible and the first at 14, 6 + 14 = 20 triggers a load. A first position of
                // -1, meaning nothing is laid out, is excluded.
                if ( visibleItemCount+firstVisibleItemPosition >= projectList!!.size  && firstVisibleItemPosition >= 0 && isLoad) {
                    loadMoreItems()
                }
            }
        })
        presenter?.getProjectList()
    }

}
