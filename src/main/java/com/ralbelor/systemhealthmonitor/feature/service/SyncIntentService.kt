/*
 * Runs the periodic sync on a worker thread. Each run first schedules the next alarm, then posts
 * events only when a network is available.
 */
package com.ralbelor.systemhealthmonitor.feature.service

import android.app.IntentService
import android.content.Context
import android.content.Intent

import com.ralbelor.systemhealthmonitor.feature.event.EventPresenter
import com.ralbelor.systemhealthmonitor.utils.GlobalUtils

class SyncIntentService : IntentService("SyncIntentService") {


    private var presenter:EventPresenter= EventPresenter(context = this)

    /**
     * Rescheduling comes before the network check, so an offline run still keeps the cycle going.
     */
    override fun onHandleIntent(intent: Intent?) {

        //setting for next periodic time
        GlobalUtils.setAlarm(this, 600); //10 min -> 10*60 sec

        if (GlobalUtils.isNetworkAvailable(this)){
            presenter.postEvent()
        }

    }


}
