package com.ralbelor.systemhealthmonitor.feature.serverDetail

import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import com.ralbelor.systemhealthmonitor.R
import com.ralbelor.systemhealthmonitor.feature.event.EventUtils
import com.ralbelor.systemhealthmonitor.feature.project.Project
import com.ralbelor.systemhealthmonitor.feature.project.ProjectAdapter
import com.ralbelor.systemhealthmonitor.feature.project.server.CpuUsage
import com.ralbelor.systemhealthmonitor.feature.project.server.CurrentMetrics
import com.ralbelor.systemhealthmonitor.feature.project.server.DiskUsage
import com.ralbelor.systemhealthmonitor.feature.projectDetail.ProjectDetailActivity
import com.ralbelor.systemhealthmonitor.feature.server.StoragePagerAdapter
import com.ralbelor.systemhealthmonitor.feature.shared.listener.OnClickListner
import com.ralbelor.systemhealthmonitor.initial.UtilActivity
import com.ralbelor.systemhealthmonitor.utils.Constant
import com.ralbelor.systemhealthmonitor.utils.GlobalUtils
import com.google.android.material.tabs.TabLayout

class ServerActivity : UtilActivity<ServerView, ServerPresenter>(), ServerView, SwipeRefreshLayout.OnRefreshListener {

    private lateinit var recyclerView: RecyclerView
    private lateinit var viewPager: ViewPager
    private lateinit var chartRecyclerView :ViewPager
    private var lytProjectGraph: LinearLayout?=null
    private var lytErrorGraph: RelativeLayout?=null
    private var txtTotal:TextView?=null
    private var txtFree:TextView?=null
    private var txtUsed:TextView?=null
    private var diskDivideValue=0
    private var diskType=""
    private var txtLastCheckedValue:TextView?=null
    private lateinit var tabLayout: TabLayout
    private var serverId: String? = null
    private var currentPosition: Int = 0
    private var nowUnixTime=0L
    private var onHourBackUnixTime=0L


    private lateinit var adapter: ProjectAdapter
    private var projectList: List<Project?> = ArrayList()
    private var average:Float=0f
    private var diskUsageList:List<DiskUsage?> = ArrayList()
    private lateinit var chartAdapter:StoragePagerAdapter

    private lateinit var networkServerRecyclerView:RecyclerView


    /**
     * The list and every averageUsage must be non-null. An empty list divides 0 by 0 and leaves
     * average as NaN. Both average helpers overwrite the same field.
     */
    private fun getCpuAverage(list: List<CpuUsage>?){
        average =0f
        list!!.forEach {
            average+=it.averageUsage!!
        }
        average/=list.size.toFloat()
    }
    private fun getRamAverage(list: List<Float>?){
        average =0f
        list!!.forEach {
            average+=it
        }
        average/=list.size.toFloat()
    }

    /**
     * The last element is treated as the latest sample. A null or empty list hides both the graph
     * and the error layout.
     */
    private fun setGraph(currentMetrics:List<CurrentMetrics>?){
        viewPager.currentItem =currentPosition
        if (currentMetrics != null && currentMetrics.size>0){
            lytErrorGraph?.visibility =View.GONE
            lytProjectGraph?.visibility=View.VISIBLE
            // A null createdAt leaves the last-checked text null.
            txtLastCheckedValue?.text=currentMetrics[currentMetrics.size-1].createdAt?.let {Timestamp-> GlobalUtils.getLastCheckTime(Timestamp) }?.let { TimeStamp-> GlobalUtils.parseDateApi(TimeStamp) }
            setCpuTitle()
            setCpuData(currentMetrics)
            setRamData(currentMetrics)
            setDiskIoData(currentMetrics)
            setNetworkData(currentMetrics)
            setTabData()
            setTabStatus(currentMetrics)
        }else{
            lytErrorGraph?.visibility =View.GONE
            lytProjectGraph?.visibility=View.GONE
        }
    }

    private fun setTabStatus(currentMetrics:List<CurrentMetrics>?){
        // The cast throws if tab 0, 2 or 3 or its custom view is missing. Tab 1 is never touched
        // here.
        val cpuTitle=tabLayout.getTabAt(0)?.customView?.findViewById<View>(R.id.txtTitle) as TextView
        cpuTitle.text ="CPU"

        val ramTitle=tabLayout.getTabAt(2)?.customView?.findViewById<View>(R.id.txtTitle) as TextView
        ramTitle.text ="RAM"

        val diskTitle=tabLayout.getTabAt(3)?.customView?.findViewById<View>(R.id.txtTitle) as TextView
        diskTitle.text ="DISK I / O"


        val cpuStatus=tabLayout.getTabAt(0)?.customView?.findViewById<View>(R.id.txtStatus) as TextView

        val ramStatus=tabLayout.getTabAt(2)?.customView?.findViewById<View>(R.id.txtStatus) as TextView

        val diskStatus=tabLayout.getTabAt(3)?.customView?.findViewById<View>(R.id.txtStatus) as TextView
        diskStatus.visibility=View.GONE

        if (currentMetrics != null && currentMetrics.size>0){
            // The latest entry's memoryUsage must be non-null and non-empty, and its last status
            // non-null. Otherwise the !! checks below throw, and a size of 0 would call get(-1).
            val memorySize=currentMetrics[currentMetrics.size - 1].memoryUsage?.size

            // CPU matches the status exactly, ignoring case. RAM matches on contains.
            if (currentMetrics[currentMetrics.size - 1].cpuUsage?.status?.toLowerCase()=="critical"){
                cpuStatus.visibility=View.VISIBLE
                cpuStatus.setBackgroundResource(R.drawable.critical_circle)
            }else if (currentMetrics[currentMetrics.size - 1].cpuUsage?.status?.toLowerCase()=="warning"){
                cpuStatus.visibility=View.VISIBLE
                cpuStatus.setBackgroundResource(R.drawable.warning_circle)
            }else{
                cpuStatus.visibility=View.GONE
            }


            // The latest memory entry decides the RAM badge
            if (memorySize?.let { currentMetrics[currentMetrics.size - 1].memoryUsage?.get(it - 1)?.status?.toLowerCase()?.contains("critical") }!!){
                ramStatus.visibility=View.VISIBLE
                ramStatus.setBackgroundResource(R.drawable.critical_circle)
            }else if (currentMetrics[currentMetrics.size - 1].memoryUsage?.get(memorySize!! - 1)?.status?.toLowerCase()?.contains("warning")!!){
                ramStatus.visibility=View.VISIBLE
                ramStatus.setBackgroundResource(R.drawable.warning_circle)
            }else{
                ramStatus.visibility=View.GONE
            }


        }
    }

    private fun initRecycleView(){
        // Nested scrolling is off for both lists and left on for the chart pager.
        recyclerView.layoutManager= GridLayoutManager(this, 2)
        networkServerRecyclerView.layoutManager=  LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.isNestedScrollingEnabled=false
        networkServerRecyclerView.isNestedScrollingEnabled=false
        chartRecyclerView.isNestedScrollingEnabled =true

        adapter = ProjectAdapter(projectList, object : OnClickListner {


            override fun onClicked(position: Int) {
                val map = HashMap<String, String>()
                map.run {
                    // The event key differs from the navigation key at line 157. A null id is sent
                    // as the string "null".
                    put("project_id", projectList[position]?.id.toString())
                }
                EventUtils.addEvent("project_detail", GlobalUtils.getFromPref(Constant.USER_ID,this@ServerActivity), this@ServerActivity, map)

                val data = HashMap<String, String>()
                data.run {
                    put("projectID", projectList[position]?.id.toString())
                    put("title", projectList[position]?.title.toString())
                }
                GlobalUtils.navigateActivitywithData(
                        this@ServerActivity,
                        false,
                    ProjectDetailActivity::class.java,
                        data,
                        0,
                        0
                )
            }
        })

        chartAdapter =StoragePagerAdapter(this,diskUsageList)
        chartRecyclerView.addOnPageChangeListener(object :ViewPager.OnPageChangeListener{
            override fun onPageSelected(position: Int) {
                // The status badge updates even when used or free is null, but the chart only
                // updates when both are present.
                setStatus(diskUsageList[position]?.status)
                diskUsageList[position]?.let { usage ->
                    usage.diskUsed?.let { used ->
                        usage.diskFree?.let { free ->
                            setChartUsedData(used, free)
                        }
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

        })
        chartRecyclerView.adapter=chartAdapter
        recyclerView.adapter = adapter

        // getUnixTime runs first so the time range is filled before the request. Both bounds are
        // narrowed to Int.
        getUnixTime()
        presenter?.getServerById(serverId,onHourBackUnixTime.toInt(),nowUnixTime.toInt())

    }

    /**
     * Each value calls checkDiskUsage before dividing, because diskDivideValue starts at 0. The
     * second call overwrites the unit, so the total label uses the unit chosen for the free value.
     * For example, used 3221225472 and free 2147483648 both pick GB, giving quotients 3.0 and 2.0,
     * and the total sums them.
     */
    private fun setChartUsedData(diskUsed:Float,diskFree:Float){
        checkDiskUsage(diskUsed.toLong())
        val usedValue=diskUsed/diskDivideValue
        val usedSubString=GlobalUtils.currencyOneFormat(usedValue.toString()).toFloat()
        txtUsed?.text ="$usedSubString $diskType"

        checkDiskUsage(diskFree.toLong())
        val freeValue=diskFree/diskDivideValue
        val freeSubString=GlobalUtils.currencyOneFormat(freeValue.toString()).toFloat()
        txtFree?.text ="$freeSubString $diskType"

        val totalValue=freeSubString+usedSubString
        txtTotal?.text ="${GlobalUtils.currencyOneFormat(totalValue.toString())} $diskType"

    }

    // Uses MB for byte values within the megabyte range up to 1 GB, GB otherwise
    private fun checkDiskUsage(highestValue:Long){
        // Values from 1048575 to 1073741824 bytes use MB; anything outside that, including very
        // small values, uses GB. For example, 524288000 bytes gives MB, 2147483648 gives GB.
        if (1048575>highestValue || 1073741824<highestValue){
            diskDivideValue =1073741824
            diskType="GB"
        }else{
            diskDivideValue =1048576
            diskType="MB"
        }
    }



}
