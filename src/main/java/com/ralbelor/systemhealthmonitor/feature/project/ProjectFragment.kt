package com.ralbelor.systemhealthmonitor.feature.project

import android.os.CountDownTimer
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
import com.ralbelor.systemhealthmonitor.feature.project.cpu.CPUUsage
import com.ralbelor.systemhealthmonitor.feature.project.cpu.CpuAdapter
import com.ralbelor.systemhealthmonitor.feature.project.graph.Network
import com.ralbelor.systemhealthmonitor.feature.project.network.NetworkAdapter
import com.ralbelor.systemhealthmonitor.feature.project.server.CpuUsage
import com.ralbelor.systemhealthmonitor.feature.project.server.DiskIo
import com.ralbelor.systemhealthmonitor.feature.project.server.Server
import com.ralbelor.systemhealthmonitor.initial.BaseFragment
import com.google.android.material.tabs.TabLayout

/**
 * Acts as its own ProjectView for the presenter and as the swipe-to-refresh listener.
 */
class ProjectFragment : BaseFragment<ProjectView, ProjectPresenter>(), ProjectView,SwipeRefreshLayout.OnRefreshListener{
  /**
   * 300000 ms is 300 seconds, or 5 minutes. It is a public var, so other classes can change it.
   */
  var timeInMiliSeconds: Long = 300000
  /**
   * Every lateinit field here throws UninitializedPropertyAccessException if read before it is
   * assigned.
   */
  private lateinit var mainView: View
  /**
   * Nullable so it can stay unset until a timer is created; calls on it need a null check.
   */
  private var countdownTimer: CountDownTimer? = null
  private lateinit var lytProgress: FrameLayout
  private lateinit var lytMain: RelativeLayout
  private lateinit var viewPager: ViewPager
  private lateinit var tabLayout: TabLayout
  private lateinit var recyclerView: RecyclerView
  private lateinit var adapter: ProjectAdapter
  private lateinit var lytProjectList: RelativeLayout
  private lateinit var lytProjectWholeList: LinearLayout
  private lateinit var lytProjectServerList: LinearLayout
  private lateinit var txtProjectNumber: TextView
  private lateinit var btnProjectListMore: Button
  private lateinit var lytDown: RelativeLayout
  private lateinit var lytCritical: RelativeLayout
  private lateinit var lytWarning: RelativeLayout
  private lateinit var txtCriticalNumber: TextView
  private lateinit var txtWarningNumber: TextView
  private lateinit var recyclerViewServer: RecyclerView
  private lateinit var projectServerAdapter: ProjectServerAdapter
  private lateinit var progressServer : ProgressBar
  private lateinit var lytNoProject: RelativeLayout
  private lateinit var networkAdapter: NetworkAdapter
  private lateinit var txtTitle: TextView
  private lateinit var txtFifteen: TextView
  private lateinit var lytProjectGraph: RelativeLayout
  private lateinit var lytGraph: LinearLayout
  private lateinit var lytSearch: LinearLayout
  private lateinit var edtSearchProject: EditText
  private lateinit var lytServerMain: RelativeLayout
  private lateinit var lytServerList: RelativeLayout
  private lateinit var lytServerDetail: LinearLayout
  private lateinit var btnServerListMore: Button
  private lateinit var txtServerName : TextView
  private lateinit var txtWarningCount : TextView
  private lateinit var txtReceive : TextView
  private lateinit var txtSent : TextView
  private lateinit var txtLastCheckedValue : TextView
  private var networkType  = ""
  private lateinit var lytWhole: LinearLayout
  private lateinit var txtReceiveColor: TextView
  private lateinit var txtSentColor: TextView
  private lateinit var txtFifteenColor: TextView
  private lateinit var cpuAdapter: CpuAdapter
  private lateinit var networkRecyclerView: RecyclerView
  private var onHourBackUnixTime: Long = 0L
  private var nowUnixTime: Long = 0L
  private var diskDivideValue: Int = 0
  private var divideValue: Int = 0
  /**
   * CpuUsage here comes from the server package, while cpuTitleList uses CPUUsage from the cpu
   * package. The two types differ only in letter case.
   */
  private var sortedCpuUsageList:List<CpuUsage> = ArrayList()
  private var sortedRamList:List<Float> = ArrayList()
  private var sortedFiveList:List<Float> = ArrayList()
  private var sortedTenList:List<Float> = ArrayList()
  private var sortedFifteenList:List<Float> = ArrayList()
  /**
   * The lists start empty rather than lateinit, so reading them before data arrives gives an empty
   * list instead of an exception. They are read-only Lists, so updates replace the whole list.
   */
  private var projectList: List<Project> = ArrayList()
  private var networkList: List<Network> = ArrayList()
  private var serverList : List<Server> = ArrayList()
  private var cpuUsageList : List<CpuUsage> = ArrayList()
  private var diskIoList : List<DiskIo> = ArrayList()
  private var ramList : List<Float> = ArrayList()
  private var positionNetwork : Int = 0
  private var currentPosition : Int = 0
  private var isFirstCall : Boolean = true
  private lateinit var txtNoServerName : TextView
  private lateinit var lytDownStatus : RelativeLayout
  private lateinit var lytIndex : LinearLayout
  /**
   * Unlike the lists, this has no default; check ::server.isInitialized before reading it when no
   * server has been set.
   */
  private lateinit var server : Server
  private lateinit var txtServerList: TextView
  private lateinit var txtServerNumber: TextView
  private lateinit var txtMinimum: TextView
  private lateinit var txtAverage: TextView
  private lateinit var txtMaximum: TextView
  private var cpuTitleList: List<CPUUsage>  = ArrayList()
  /**
   * All averages stay 0f until they are assigned.
   */
  private var average: Float = 0f
  private var averageReadBytes: Float = 0f
  private var averageWriteBytes: Float = 0f
  private var averageBytesRecv: Float = 0f
  private var averageBytesSent: Float = 0f
  private var cpuTitle : String = ""
  private lateinit var viewPagerAdapter: ProjectViewPagerAdapter
  private lateinit var lytErrorGraph: RelativeLayout
  private lateinit var swipeRefreshLayout: SwipeRefreshLayout

}
