package com.ralbelor.systemhealthmonitor.feature.retro

import android.util.Log

import com.google.gson.Gson

import io.github.wax911.library.annotation.processor.GraphProcessor
import io.github.wax911.library.converter.request.GraphRequestConverter
import io.github.wax911.library.model.request.QueryContainerBuilder


import okhttp3.MediaType
import okhttp3.RequestBody

class RequestConverter(
    methodAnnotations: Array<Annotation>,
    graphProcessor: GraphProcessor,
    gson: Gson
) :
    GraphRequestConverter(methodAnnotations, graphProcessor, gson) {
    override fun convert(containerBuilder: QueryContainerBuilder): RequestBody {

        // The query text is resolved from the method's annotations and set before build(), so the
        // built container carries it.
        val container = containerBuilder
                .setQuery(graphProcessor.getQuery(methodAnnotations)).build()

        // The whole container is serialised, including its variables.
        val json = gson.toJson(container)
        // Only the query text, not its variables, is written to the debug log.
        Log.d("RequestConverter", container.query)
        // The body is the JSON container, so it is sent as application/json.
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json)
    }
}
