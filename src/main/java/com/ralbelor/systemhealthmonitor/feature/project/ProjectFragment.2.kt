package com.ralbelor.systemhealthmonitor.feature.project

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import com.ralbelor.systemhealthmonitor.R
import com.ralbelor.systemhealthmonitor.initial.BaseFragment
import com.google.android.material.tabs.TabLayout

/**
 * Fragment that binds its layout's views for ProjectView and itself receives pull-to-refresh
 * events from swipeRefreshLayout.
 */
class ProjectFragment: BaseFragment<ProjectView,ProjectPresenter>() ,ProjectView, SwipeRefreshLayout.OnRefreshListener{
    /***
     * views
     */
    private lateinit var lytWhole: LinearLayout
    /**
     * Lateinit views are assigned only in findViews, so reading any of them before it has run
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var edtSearchProject: EditText
    private lateinit var lytSearch: LinearLayout
    private lateinit var lytDown: RelativeLayout
    private lateinit var lytGraph: LinearLayout
    private lateinit var lytProjectGraph: RelativeLayout
    private lateinit var lytNoProject: RelativeLayout
    private lateinit var lytMain: RelativeLayout
    private lateinit var lytIndex: LinearLayout
    private lateinit var lytWarning: RelativeLayout
    private lateinit var lytCritical: RelativeLayout
    private lateinit var lytDownStatus: RelativeLayout
    /**
     * Views declared nullable, like this one, need a null check at each use, because findViewById
     * returns null when the id is not in mainView's hierarchy.
     */
    private var txtTitle: TextView? = null
    private lateinit var txtServerList: TextView
    private lateinit var lytProjectServerList: LinearLayout
    private lateinit var lytProjectWholeList: LinearLayout

    private lateinit var progressServer: ProgressBar
    private lateinit var recyclerView: RecyclerView
    private lateinit var networkRecyclerView: RecyclerView
    private lateinit var btnServerListMore: Button
    private lateinit var lytServerList: RelativeLayout
    private lateinit var btnProjectListMore: Button
    private lateinit var lytProjectList: RelativeLayout
    private lateinit var txtLastCheckedValue: TextView
    private lateinit var txtCriticalNumber: TextView
    private lateinit var txtWarningNumber: TextView
    private lateinit var txtServerNumber: TextView
    private lateinit var lytServerDetail: LinearLayout
    private lateinit var viewPager: ViewPager
    private lateinit var tabLayout: TabLayout
    private lateinit var lytServerMain: RelativeLayout
    private lateinit var recyclerViewServer: RecyclerView
    private lateinit var lytProgress: FrameLayout
    /**
     * Root view that every lookup in findViews searches. It must be assigned before findViews
     * runs, or reading this lateinit property throws.
     */
    private lateinit var mainView: View
    private lateinit var txtProjectNumber: TextView
    private lateinit var lytErrorGraph: RelativeLayout
    private var txtSentColor: TextView? = null
    private var txtWarningCount: TextView? = null
    private var txtSent: TextView? = null
    private var txtFifteenColor: TextView? = null
    private var txtFifteen: TextView? = null
    private lateinit var txtNoServerName: TextView
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private var txtReceive: TextView? = null
    private var txtReceiveColor: TextView? = null
    private lateinit var txtServerName: TextView
    private var txtMaximum: TextView? = null
    private var txtMinimum: TextView? = null
    private var txtAverage: TextView? = null

    /**
     * Looks up each view once under mainView. The lookups can run in any order; only the listener
     * registration depends on coming after them.
     */
    override fun findViews() {
        // Hands the same root to the base class's findViews overload before this class's own
        // lookups.
        super.findViews(mainView)

            recyclerView = mainView.findViewById(R.id.recyclerView)
            txtProjectNumber = mainView.findViewById(R.id.txtProjectNumber)
            txtServerList = mainView.findViewById(R.id.txtServerList)
        txtReceiveColor = mainView.findViewById(R.id.txtReceiveColor)
        lytProjectGraph = mainView.findViewById(R.id.lytProjectGraph)
        txtReceive = mainView.findViewById(R.id.txtReceive)
        lytDown= mainView.findViewById(R.id.lytDown)
            lytServerMain = mainView.findViewById(R.id.lytServerMain)
            txtTitle = mainView.findViewById(R.id.txtTitle)
            txtWarningCount = mainView.findViewById(R.id.txtWarningCount)
        txtAverage = mainView.findViewById(R.id.txtAverage)
        lytDownStatus=mainView.findViewById(R.id.lytDownStatus)
        txtMaximum = mainView.findViewById(R.id.txtMaximum)
        txtMinimum = mainView.findViewById(R.id.txtMinimum)
        lytProjectServerList=mainView.findViewById(R.id.lytProjectServerList)
        lytProjectWholeList=mainView.findViewById(R.id.lytProjectWholeList)
        txtSentColor= mainView.findViewById(R.id.txtSentColor)
        txtSent=mainView.findViewById(R.id.txtSent)
        txtFifteenColor=mainView.findViewById(R.id.txtFifteenColor)
        txtFifteen=mainView.findViewById(R.id.txtFifteen)
        tabLayout=mainView.findViewById(R.id.tabLayout)
        lytErrorGraph=mainView.findViewById(R.id.lytErrorGraph)
        lytWarning=mainView.findViewById(R.id.lytWarning)
        lytCritical= mainView.findViewById(R.id.lytCritical)
        lytNoProject= mainView.findViewById(R.id.lytNoProject)
        lytIndex=mainView.findViewById(R.id.lytIndex)
        lytSearch= mainView.findViewById(R.id.lytSearch)
        lytWhole = mainView.findViewById(R.id.lytWhole)
        edtSearchProject= mainView.findViewById(R.id.edtSearchProject)
        txtServerName= mainView.findViewById(R.id.txtServerName)
        txtNoServerName = mainView.findViewById(R.id.txtNoServerName)
        txtCriticalNumber= mainView.findViewById(R.id.txtCriticalNumber)
        txtWarningNumber= mainView.findViewById(R.id.txtWarningNumber)
        lytServerList= mainView.findViewById(R.id.lytServerList)
        lytProjectList= mainView.findViewById(R.id.lytProjectList)
        txtLastCheckedValue= mainView.findViewById(R.id.txtLastCheckedValue)
        txtServerNumber=mainView.findViewById(R.id.txtServerNumber)
        lytServerDetail= mainView.findViewById(R.id.lytServerDetail)
        btnServerListMore=mainView.findViewById(R.id.btnServerListMore)
        btnProjectListMore= mainView.findViewById(R.id.btnProjectListMore)
        networkRecyclerView=mainView.findViewById(R.id.networkRecyclerView)
        recyclerViewServer=mainView.findViewById(R.id.recyclerViewServer)
        lytProgress=mainView.findViewById(R.id.lytProgress)
        lytGraph=mainView.findViewById(R.id.lytGraph)
        viewPager= mainView.findViewById(R.id.viewPager)
        progressServer= mainView.findViewById(R.id.progressServer)
        lytMain=mainView.findViewById(R.id.lytMain)
        swipeRefreshLayout=mainView.findViewById(R.id.swipeRefreshLayout)
        // Registered after every field above is assigned, so onRefresh on this fragment can read
        // any of these views once a pull triggers it.
        swipeRefreshLayout.setOnRefreshListener(this)
    }

}
