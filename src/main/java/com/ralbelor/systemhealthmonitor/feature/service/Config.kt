package com.ralbelor.systemhealthmonitor.feature.service

object Config {
    /**
     * The id of the push notification, and of its channel.
     */
    const val NOTIFICATION_ID = 100
}
