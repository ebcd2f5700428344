/*
 * Receives a broadcast and starts SyncIntentService, which does the sync and schedules its next
 * run.
 */
package com.ralbelor.systemhealthmonitor.feature.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class SyncReceiver : BroadcastReceiver() {


    override fun onReceive(context: Context?, intent: Intent?) {

        // Starts SyncIntentService, whose onHandleIntent does the periodic sync
        val serviceIntent = Intent(context, SyncIntentService::class.java)
        // A null context means no service is started.
        context?.startService(serviceIntent)

    }
}
