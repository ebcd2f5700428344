/*
 * Shows the services from the shared metrics snapshot as a vertical list. onCreateView inflates
 * the layout, reads the snapshot from DataResult, configures the RecyclerView, and then attaches a
 * ProcessesAdapter built from the services. The layout manager is in place before the adapter is
 * set. Row clicks go to a listener whose handler is empty.
 */
package com.ralbelor.systemhealthmonitor.feature.serverDetail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ralbelor.systemhealthmonitor.R
import com.ralbelor.systemhealthmonitor.feature.project.server.CurrentMetrics
import com.ralbelor.systemhealthmonitor.feature.serverDetail.serviceModule.Services
import com.ralbelor.systemhealthmonitor.feature.shared.DataResult
import com.ralbelor.systemhealthmonitor.feature.shared.listener.OnClickListner

class ProcessesFragment : Fragment() {
    private var mainView: View? = null
    private var recyclerView: RecyclerView? = null
    private var adapter: ProcessesAdapter? = null
    private var currentMetrics: CurrentMetrics? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        mainView = inflater.inflate(R.layout.fragment_processes, container, false)
        currentMetrics = DataResult.instance.getData()
        recyclerView = mainView?.findViewById(R.id.recyclerView)
        // Runs before setAdapter, so the list already has its layout manager when the adapter is
        // attached.
        initRecycleView()
        setAdapter(currentMetrics?.services)
        return mainView
    }

    private fun setAdapter(servicesList: List<Services>?) {
        // With a null list no adapter is built, and the adapter field keeps its earlier value. On
        // a fresh fragment that value is null, so the list shows no rows.
        if (servicesList != null) {
            adapter = ProcessesAdapter(servicesList, object : OnClickListner {
                override fun onClicked(position: Int) {

                }
            })
        }
        recyclerView?.adapter = adapter
    }

    private fun initRecycleView() {
        recyclerView?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        // Turning off nested scrolling keeps this list from dispatching nested scroll events to a
        // scrolling parent.
        recyclerView?.isNestedScrollingEnabled = false
    }
}
