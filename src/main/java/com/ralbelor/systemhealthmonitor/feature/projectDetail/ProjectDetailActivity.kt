/*
 * Shows one project's details, taken from the "projectID" intent extra, and lets the user bookmark
 * the project, dial its contacts and open any of its servers. onCreate binds views and the
 * toolbar, then initRecycleView asks the presenter for the project. The presenter answers through
 * setProject, showLoading or showEmptyView; setProject fills the header, issue and warning counts,
 * the client line and a two-column server grid. Pull-to-refresh repeats the same presenter call.
 * Bookmark state lives in isBookmark and bookmarkId, and every change to it calls
 * invalidateOptionsMenu so onPrepareOptionsMenu shows the matching menu item.
 */
package com.ralbelor.systemhealthmonitor.feature.projectDetail

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.crashlytics.android.Crashlytics
import com.ralbelor.systemhealthmonitor.R
import com.ralbelor.systemhealthmonitor.feature.authentication.login.LoginActivity
import com.ralbelor.systemhealthmonitor.feature.event.EventUtils
import com.ralbelor.systemhealthmonitor.feature.project.Project
import com.ralbelor.systemhealthmonitor.feature.project.ProjectServerAdapter
import com.ralbelor.systemhealthmonitor.feature.project.server.Server
import com.ralbelor.systemhealthmonitor.feature.serverDetail.ServerActivity
import com.ralbelor.systemhealthmonitor.feature.shared.listener.DialogListner
import com.ralbelor.systemhealthmonitor.feature.shared.listener.OnClickListner
import com.ralbelor.systemhealthmonitor.initial.UtilActivity
import com.ralbelor.systemhealthmonitor.utils.Constant
import com.ralbelor.systemhealthmonitor.utils.CustomDialog
import com.ralbelor.systemhealthmonitor.utils.GlobalUtils
import com.squareup.picasso.Picasso
import com.squareup.picasso.RequestCreator

import io.fabric.sdk.android.Fabric

/**
 * Acts as the view for ProjectDetailPresenter and as its own refresh listener, so both presenter
 * callbacks and swipe gestures arrive here.
 */
class ProjectDetailActivity : UtilActivity<ProjectDetailView, ProjectDetailPresenter>(), ProjectDetailView, SwipeRefreshLayout.OnRefreshListener {


    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: ProjectServerAdapter
    private lateinit var imgProject: ImageView
    private lateinit var txtProjectName: TextView
    private lateinit var lytMain: FrameLayout
    private lateinit var lytProgress: FrameLayout
    private lateinit var txtSecondary: TextView
    private lateinit var lytProject: LinearLayout
    private lateinit var imgExpand: ImageView
    private lateinit var lytProjectDetail: LinearLayout
    private lateinit var divider: View
    private lateinit var txtProjectManager: TextView
    private lateinit var txtSalesManager: TextView
    private lateinit var txtSupport: TextView
    private lateinit var txtClient: TextView
    private lateinit var txtServer: TextView
    /**
     * True while the detail section is expanded; it starts true, so the first tap on the project
     * header collapses the section.
     */
    private var isHide = true
    private lateinit var imgCallClient: ImageView
    private lateinit var imgCallProjectManager: ImageView
    private lateinit var imgCallSalesManager: ImageView
    private lateinit var imgCallSupport: ImageView
    private lateinit var lytNoProject: RelativeLayout
    private lateinit var txtWarning: TextView
    private lateinit var txtIssue: TextView
    /**
     * Latest project passed to setProject; it stays null until the presenter answers, so call
     * buttons tapped before then do nothing.
     */
    private var project: Project? = null
    /**
     * Read once from the intent and passed unchanged to every load and add-bookmark request, even
     * when the extra is absent and this is null.
     */
    private var projectID: String? = null

    /**
     * When true the menu shows the bookmarked item; bookmarkId then holds the id that
     * deleteBookmark sends to the presenter, and it is empty when not bookmarked.
     */
    private var isBookmark = false
    private var bookmarkId = ""
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    /**
     * Settings prompt shown after a call-permission denial; it is a field so that its own OK
     * handler can reach it.
     */
    var locationAlertDialog: AlertDialog? = null


    /**
     * Left empty because this screen shows a single project; server rows are set through
     * setServerAdapter instead.
     */
    override fun setAdapter(projectList: List<Project>) {

    }

    /**
     * The order matters: findViews must bind the lateinit views before eventHandling attaches
     * listeners and before initRecycleView starts a load whose callbacks write to those views.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Fabric.with(this, Crashlytics())
        setContentView(R.layout.activity_detail)
        projectID = intent.getStringExtra("projectID")

        title = getString(R.string.text_project_detail)

        initToolbar()
        findViews()
        eventHandling()
        initRecycleView()
    }

    private fun eventHandling() {

        // Toggles the detail section. Collapsing swaps in the right arrow and shows the divider,
        // and expanding reverses both, so the arrow icon always matches isHide.
        lytProject.setOnClickListener {
            if (isHide) {
                lytProjectDetail.visibility = View.GONE
                imgExpand.setImageDrawable(getDrawable(R.drawable.ic_right_black))
                divider.visibility = View.VISIBLE
                isHide = false
            } else {
                imgExpand.setImageDrawable(getDrawable(R.drawable.ic_down))
                lytProjectDetail.visibility = View.VISIBLE
                divider.visibility = View.GONE
                isHide = true
            }
        }

        // Each call button reads the phone number from the latest project; a null project, contact
        // or blank number makes the tap do nothing.
        imgCallSupport.setOnClickListener {
            val number = project?.support?.phone
            if (!number.isNullOrEmpty())
                makeCall(number)

        }

        imgCallSalesManager.setOnClickListener {
            val number = project?.salesManager?.phone
            if (!number.isNullOrEmpty())
                makeCall(number)
        }

        imgCallProjectManager.setOnClickListener {
            val number = project?.projectManager?.phone
            if (!number.isNullOrEmpty())
                makeCall(number)


        }
    }

    /**
     * Holds the last requested number so onRequestPermissionsResult can dial it once the
     * permission grant arrives.
     */
    private var number = ""

    /**
     * Logs a "call" event with the stored user id, then dials only if CALL_PHONE is already
     * granted. Otherwise it requests the permission, showing the rationale dialog first when
     * Android says one is due. ACTION_DIAL opens the dialer prefilled, so for number 5551234 the
     * URI is "tel:5551234".
     */
    private fun makeCall(number: String) {
        val map = hashMapOf("number" to number)
        EventUtils.addEvent("call", GlobalUtils.getFromPref(Constant.USER_ID, this), this, map)
        this.number = number
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CALL_PHONE)) {
                val alertDialog = AlertDialog.Builder(this, R.style.DialogTheme)
                .setTitle("Call Permission Needed.")
                .setMessage("This app needs the Call  permission permission , please accept to use Call functionality")
                .setPositiveButton("OK") { _, _ ->
                    ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE), 1)
                }.create()
                // The dialog cannot be cancelled, so the only way out is OK, which issues the
                // permission request.
                alertDialog.setCancelable(false)
                alertDialog.show()
            } else {
                ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE), 1)
            }
        } else {
            val intent = Intent(android.content.Intent.ACTION_DIAL, Uri.parse("tel:" + this.number))
            startActivity(intent)
        }
    }

    /**
     * Every permission request here uses request code 1, so this callback handles the call request
     * and its re-request alike.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // indexOf returns -1 when CALL_PHONE is absent from permissions, and getOrNull(-1) is
        // null, so a missing entry takes the same branch as a denial.
        if (requestCode == 1) {
            // If request is cancelled, the result array is empty.
            if (grantResults.getOrNull(permissions.indexOf(Manifest.permission.CALL_PHONE)) == PackageManager.PERMISSION_GRANTED) {
                // After a grant the permission is checked again, and only then is the stored
                // number sent to the dialer.
                if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.CALL_PHONE)
                        == PackageManager.PERMISSION_GRANTED) {
                    val intent = Intent(android.content.Intent.ACTION_DIAL, Uri.parse("tel:" + number))
                    startActivity(intent)
                }
            } else {
                // When no rationale is due for the call permission, the denial is treated as "never
                // ask again" and the user is sent to the app settings page instead.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CALL_PHONE)) {
                    //user has denied the permission and click on "never ask again "
                    if (!TextUtils.isEmpty(GlobalUtils.getFromPref(Constant.ACCESS_TOKEN, this)) && GlobalUtils.getFromPref(Constant.ACCESS_TOKEN, this) != null) {
                        // The settings prompt appears only when an access token is stored in
                        // preferences. Its OK handler opens this app's details page in system
                        // settings, built from a "package" URI of packageName.
                        locationAlertDialog = CustomDialog.showMessagePopAlert(this, "This app needs the Call  permission permission , please accept to use Call functionality",object: DialogListner{
                            override fun onOkClicked() {
                                locationAlertDialog!!.show()
                                val intent = Intent()
                                intent.action = android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                                intent.data = Uri.fromParts("package", packageName, null)
                                startActivity(intent)
                            }
                        })
                        locationAlertDialog?.show()

                    }
                } else {
                    // A denial where a rationale is still due simply asks again with the same
                    // request code, so the result returns to this same callback.
                    ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE), 1)
                }
            }
        }
    }

    /**
     * Behaves exactly like showLoading: it stops the swipe spinner and shows the progress layout
     * in place of the main content.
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

    override fun createPresenter(): ProjectDetailPresenter {
        return ProjectDetailPresenter(this)
    }

    /**
     * Reloads the same project; the spinner is cleared later by setProject, showLoading or
     * showEmptyView.
     */
    override fun onRefresh() {
        presenter.getProjectById(projectID)
    }

    /**
     * Both bookmark items are inflated here; which one is visible is decided in
     * onPrepareOptionsMenu.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.project_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Opens LoginActivity through GlobalUtils.navigateActivity.
     */
    override fun navigateToDashboard() {
        GlobalUtils.navigateActivity(this, true, LoginActivity::class.java)
    }

    /**
     * Main presenter callback. It fills every label from the project, stops the spinner and swaps
     * the progress layout for the main content, and with a null project it resets the labels and
     * shows the no-project layout.
     */
    override fun setProject(project: Project?) {
        this.project = project
        // sum counts servers whose alertType, lowercased, is "critical" or "warning"; null servers
        // or types are skipped. For types Critical, warning, down and ok, sum is 2.
        var sum = 0
        val list = project?.server
        if (list != null) {
            for (i: Int in 0..(list.size - 1)) {
                val server = list[i]
                val alertType = server?.alertType?.toLowerCase()

                if (alertType == "critical" || alertType == "warning") {
                    sum += 1
                }
            }
        }

        // Three cases: servers exist and some are flagged (the count is prefixed to a string),
        // servers exist and none are flagged, or the list is null or empty.
        if (list != null && list.size > 0) {
            txtSecondary.text = if (sum != 0) "$sum ${getString(R.string.error_issue_server_count)}" else getString(R.string.error_issue_server)

        } else {
            txtSecondary.text = getString(R.string.error_server_added)
        }
        swipeRefreshLayout.isRefreshing = false
        lytMain.visibility = View.VISIBLE
        lytProgress.visibility = View.GONE
        Log.d("ImageUrl", "${Constant.IMAGE_BASE_URL}${project?.projectImage}")
        // Placeholder drawable that Picasso shows in imgProject until the project image loads; the
        // load URL is PROJECT_IMAGE_BASE_URL followed by projectImage.
        val emptyDrawable = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            resources.getDrawable(R.drawable.ic_no_image, getTheme())
        } else {
            ContextCompat.getDrawable(this, R.drawable.ic_no_image)
        }
        val call: RequestCreator = Picasso.with(this)
                .load("${Constant.PROJECT_IMAGE_BASE_URL}${project?.projectImage}")
                .placeholder(emptyDrawable)
        call.into(imgProject)
        txtProjectName.text = project?.title
        // A non-empty bookmarked value means the project is bookmarked, and that value is kept as
        // the id used for deletion. The menu is then rebuilt to match.
        if (project != null) {
            if (project.bookmarked.isNullOrEmpty()) {
                isBookmark = false
            } else {
                isBookmark = true
                bookmarkId = project.bookmarked!!
            }
            invalidateOptionsMenu()
        }

        val projectManager = project?.projectManager
        // The name is shown only when both first and last name are present; otherwise the label is
        // just ":". The same rule applies to the sales manager and support contact below.
        if (projectManager?.firstname != null && projectManager.lastname != null) {
            txtProjectManager.text = ": ${projectManager?.firstname} ${projectManager?.lastname}"
        } else
            txtProjectManager.text = ":"

        val salesManager = project?.salesManager
        if (salesManager?.firstname != null && salesManager.lastname != null) {
            txtSalesManager.text = ": ${salesManager?.firstname} ${salesManager?.lastname}"
        } else
            txtSalesManager.text = ":"

        val support = project?.support
        if (support?.firstname != null && support.lastname != null) {
            txtSupport.text = ": ${support?.firstname} ${support?.lastname}"
        } else
            txtSupport.text = ":"

        if (project != null) {
            // Server count label; for three servers it reads "3 " followed by the text_servers
            // string, and a null list reads as 0.
            txtServer.text = "${project.server?.size ?: 0} ${getString(R.string.text_servers)}"
        }

        // A non-null project fills the client, issue and server parts. The else branch resets the
        // labels to their empty forms and shows the no-project layout.
        if (project != null) {
            setClient(project)
            setIssueWarning(project)
            setServer(project)

        } else {
            txtProjectManager.text = ":"
            txtSalesManager.text = ":"
            txtSupport.text = ":"
            txtServer.text = "0 ${getString(R.string.text_servers)}"
            txtIssue.text = "0 ${getString(R.string.text_issue)}"
            txtClient.text = ":"
            lytNoProject.visibility = View.VISIBLE
            recyclerView.visibility = View.GONE
        }
    }

    /**
     * A non-empty server list shows the grid and builds a new adapter; a null or empty list hides
     * the grid behind lytNoProject.
     */
    private fun setServer(project: Project?) {
        val servers = project?.server
        if (servers != null && servers.size > 0) {

            lytNoProject.visibility = View.GONE
            recyclerView.visibility = View.VISIBLE


            setServerAdapter(servers)
        } else {

            lytNoProject.visibility = View.VISIBLE
            recyclerView.visibility = View.GONE
        }


    }

    /**
     * Unlike the header count in setProject, "down" also counts as an issue here, while only
     * "warning" counts as a warning. For types CRITICAL, Down, warning and null, the labels read 2
     * issues and 1 warning.
     */
    private fun setIssueWarning(project: Project?) {
        var issue = 0
        var warning = 0
        val servers = project?.server
        if (servers != null) {
            for (i in 0 until servers.size) {
                val alert = servers[i]?.alertType?.toLowerCase()
                if (alert == "critical" || alert == "down")
                    issue++
                else if (alert == "warning")
                    warning++
            }
        }

        txtIssue.text = "$issue ${getString(R.string.text_issue)}"
        txtWarning.text = "$warning ${getString(R.string.text_warning)}"
    }

    /**
     * Builds a list of client names in which every name starts with a space and every name but the
     * last ends with a comma. With clientName Acme and clients Ann Lee and Bo Kim, the label reads
     * ": Acme ( Ann Lee, Bo Kim)". An empty or null client list gives ": Acme".
     */
    private fun setClient(project: Project?) {
        var clients = ""
        val client = project?.client
        if (client != null) {
            for (i in client.indices) {
                val fname = client[i]?.firstname
                val lname = client[i]?.lastname
                if (i != client.size - 1)
                    clients = "$clients $fname $lname,"
                else
                    clients = "$clients $fname $lname"
            }
        }
        if (!TextUtils.isEmpty(clients))
            txtClient.text = ": ${project?.clientName} ($clients)"
        else
            txtClient.text = ": ${project?.clientName}"

    }

    /**
     * The base binding runs first. The refresh listener is registered here so a swipe can only
     * trigger a reload once every view it touches is bound.
     */
    override fun findViews() {
        super.findViews()
        recyclerView = findViewById(R.id.recyclerView)
        txtProjectManager = findViewById(R.id.txtProjectManager)
        txtSecondary = findViewById(R.id.txtSecondary)
        lytMain = findViewById(R.id.lytMain)

        divider = findViewById(R.id.divider)
        txtProjectName = findViewById(R.id.txtProjectName)
        imgProject = findViewById(R.id.imgProjectDetail)
        imgCallClient = findViewById(R.id.imgCallClient)
        imgCallProjectManager = findViewById(R.id.imgCallProjectManager)
        imgCallSalesManager = findViewById(R.id.imgCallSalesManager)
        imgCallSupport = findViewById(R.id.imgCallSupport)

        lytProject = findViewById(R.id.lytProject)
        imgExpand = findViewById(R.id.imgExpand)
        lytProgress = findViewById(R.id.lytProgress)
        lytNoProject = findViewById(R.id.lytNoProject)

        txtIssue = findViewById(R.id.txtIssue)
        txtWarning = findViewById(R.id.txtWarning)
        lytProjectDetail = findViewById(R.id.lytProjectDetail)
        txtSalesManager = findViewById(R.id.txtSalesManager)
        txtSupport = findViewById(R.id.txtSupport)
        txtClient = findViewById(R.id.txtClient)
        txtServer = findViewById(R.id.txtServer)
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout)
        swipeRefreshLayout.setOnRefreshListener(this)
    }

    /**
     * A new adapter replaces the old one on each call. The click position indexes this same
     * serverList: the tap logs a "server_detail" event and opens ServerActivity with serverId and
     * title extras.
     */
    private fun setServerAdapter(serverList: List<Server>) {
        adapter = ProjectServerAdapter(serverList, object : OnClickListner {
            override fun onClicked(position: Int) {

                val map = hashMapOf("server_id" to "${serverList[position]?.id}")
                EventUtils.addEvent("server_detail", GlobalUtils.getFromPref(Constant.USER_ID, this@ProjectDetailActivity), this@ProjectDetailActivity, map)

                val map1 = hashMapOf("serverId" to "${serverList[position]?.id}",
                        "title" to "${serverList[position]?.title}")
                GlobalUtils.navigateActivitywithData(this@ProjectDetailActivity, false, ServerActivity::class.java, map1, 0, 0)

            }

        })

        recyclerView.adapter = adapter
    }


    /**
     * Enables the up arrow, whose android.R.id.home press onOptionsItemSelected maps to
     * onBackPressed.
     */
    private fun initToolbar() {
        setSupportActionBar(findViewById(R.id.toolbar))
        val actionBar = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)
        actionBar?.setDisplayShowTitleEnabled(true)
    }

    /**
     * Presenter callback after a bookmark is added. It takes the new id from the returned project,
     * rebuilds the menu and stores true under CALL_BOOKMARK.
     */
    override fun addBookMark(bookmark: Bookmark) {
        isBookmark = true
        bookmarkId = bookmark.project?.bookmarked.toString()
        invalidateOptionsMenu()
        GlobalUtils.savePrefBoolean(Constant.CALL_BOOKMARK, true, this)

    }

    /**
     * Presenter callback after a bookmark is deleted. It clears the id, rebuilds the menu and
     * stores true under CALL_BOOKMARK.
     */
    override fun deleteBookmark(bookmark: Boolean) {
        isBookmark = false
        bookmarkId = ""
        invalidateOptionsMenu()
        GlobalUtils.savePrefBoolean(Constant.CALL_BOOKMARK, true, this)

    }

    /**
     * The unBookmark item, visible while not bookmarked, adds a bookmark for projectID. The
     * bookmarked item deletes by the stored id, but only when that id is non-empty.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            R.id.unBookmark -> {
                presenter?.addBookmark(projectID)
                return true
            }
            R.id.bookmarked -> {
                if (bookmarkId.isNotEmpty())
                    presenter?.deleteBookmark(bookmarkId)
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    /**
     * Exactly one of the two bookmark items is visible at a time, chosen by isBookmark.
     */
    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        if (isBookmark) {
            menu?.findItem(R.id.unBookmark)?.isVisible = false
            menu?.findItem(R.id.bookmarked)?.isVisible = true
        } else {
            menu?.findItem(R.id.unBookmark)?.isVisible = true
            menu?.findItem(R.id.bookmarked)?.isVisible = false
        }
        return super.onPrepareOptionsMenu(menu)
    }

    /**
     * Two-column grid with nested scrolling turned off. The first load starts here, last in
     * onCreate, after every view and listener is ready.
     */
    private fun initRecycleView() {
        recyclerView.layoutManager = GridLayoutManager(this, 2)
        recyclerView.isNestedScrollingEnabled = false
        presenter.getProjectById(projectID)

    }


}
