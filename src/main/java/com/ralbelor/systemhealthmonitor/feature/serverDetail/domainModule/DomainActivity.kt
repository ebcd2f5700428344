/*
 * Shows the Domain entries held by the DomainResult singleton as a vertical list. onCreate copies
 * that data into domainList, sets up the toolbar with an up arrow and a title, and finds the
 * RecyclerView. It then gives the RecyclerView a vertical LinearLayoutManager and attaches a
 * DomainAdapter over the copy. onOptionsItemSelected handles the up arrow by going back.
 */
package com.ralbelor.systemhealthmonitor.feature.serverDetail.domainModule

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralbelor.systemhealthmonitor.R
import com.ralbelor.systemhealthmonitor.feature.project.server.Domain
import com.ralbelor.systemhealthmonitor.utils.DomainResult

class DomainActivity : AppCompatActivity() {

    private lateinit var recyclerView: RecyclerView
    /**
     * Filled once in onCreate, and the adapter reads this list, so entries added to the singleton
     * later do not appear.
     */
    private var domainList: MutableList<Domain> = mutableListOf()
    var adapter: DomainAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_domain)
        domainList.addAll(DomainResult.getInstance().data)
        initToolbar()
        // findViews must run before initRecycleView and setServices, because both use the lateinit
        // recyclerView.
        findViews()
        initRecycleView()
        setServices()
    }

    private fun findViews() {
        recyclerView = findViewById(R.id.recyclerView)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        return if (item != null) {
            if(item.itemId==android.R.id.home) {
                onBackPressed()
                true
            }else{
                super.onOptionsItemSelected(item)
            }
        }else{
            super.onOptionsItemSelected(item)
        }
    }

    private fun initToolbar()
    {
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title=getString(R.string.text_services_domain)
        supportActionBar?.setDisplayShowTitleEnabled(true)
    }

    private fun initRecycleView() {

        val manager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recyclerView.layoutManager = manager
    }

    private fun setServices() {
        adapter = DomainAdapter(domainList)
        recyclerView.adapter = adapter
    }
}
