/*
 * Forwards an event JSON upload to EventRepository and passes along the context it was built with.
 */
package com.ralbelor.systemhealthmonitor.feature.event

import android.content.Context

import io.reactivex.Single

class EventInteractor(private var context: Context) {

    private val eventRepository = EventRepository(context)

    fun postEvent(json: String): Single<String> = eventRepository.postEvent(json, context)
}
