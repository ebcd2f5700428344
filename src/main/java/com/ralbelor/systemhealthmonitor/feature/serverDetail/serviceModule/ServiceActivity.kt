/*
 * Shows the services held by the shared ServiceResult singleton as a vertical list under a toolbar
 * whose up arrow goes back. Tapping a row's header expands or collapses it. The click callback
 * flips isExpanded on the item in serviceList, asks the adapter to rebind only that row, and
 * scrolls to it. onCreate fills the list before setServices builds the adapter. findViews must
 * also run before the RecyclerView is configured.
 */
package com.ralbelor.systemhealthmonitor.feature.serverDetail.serviceModule

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralbelor.systemhealthmonitor.R
import com.ralbelor.systemhealthmonitor.feature.shared.listener.OnClickListner
import com.ralbelor.systemhealthmonitor.utils.ServiceResult

class ServiceActivity : AppCompatActivity() {

    private lateinit var recyclerView: RecyclerView
    /**
     * The adapter is given this same list instance, so isExpanded changes made in the click
     * callback are seen when the row rebinds.
     */
    private var serviceList: MutableList<Services> = mutableListOf()
    var adapter: ServiceAdapter? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_service)
        // Items are added once, so the screen reflects only what getData returned when the
        // activity was created.
        serviceList.addAll(ServiceResult.instance.getData())

        initToolbar()
        // recyclerView is lateinit, so this call must come before initRecycleView and setServices,
        // which would throw if it were read unassigned.
        findViews()
        initRecycleView()
        setServices()
    }

    private fun findViews() {
        recyclerView = findViewById(R.id.recyclerView)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // android.R.id.home is the up arrow enabled in initToolbar; any other item falls through
        // to the default handling.
        return if (item?.itemId == android.R.id.home) {
            onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    private fun initToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = "Services"
        supportActionBar?.setDisplayShowTitleEnabled(true)
    }

    private fun initRecycleView() {
        val mLayoutManager: RecyclerView.LayoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        recyclerView.layoutManager = mLayoutManager
    }

    fun scrollTo(pos: Int){
        recyclerView.scrollToPosition(pos)
    }

    private fun setServices() {
        // The position comes from ServiceVH. For example, tapping a collapsed row 2 sets its
        // isExpanded to true, rebinds only row 2 so its lytChild becomes visible, then scrolls to
        // row 2.
        adapter = ServiceAdapter(serviceList, object : OnClickListner {
            override fun onClicked(position: Int) {
                serviceList[position].isExpanded = !serviceList[position].isExpanded
                // adapter is assigned by the statement that creates this callback, so it is
                // already set by the time a click arrives.
                adapter?.notifyItemChanged(position)
                scrollTo(position)
            }
        })
        recyclerView.adapter = adapter
    }

}
