/*
 * Reads a GraphQL response body as text and parses it into the requested type with the shared
 * Gson.
 */
package com.ralbelor.systemhealthmonitor.feature.retro

import com.google.gson.Gson

import io.github.wax911.library.converter.response.GraphResponseConverter

import java.io.IOException
import java.lang.reflect.Type

import okhttp3.ResponseBody

class ResponseConverter<T : Any>(type: Type?, gson: Gson) : GraphResponseConverter<T>(type, gson) {
    override fun convert(responseBody: ResponseBody): T? {

        var result: T? = null

        try {

            val json = responseBody.string()

            result = gson.fromJson(json, type)

        } catch (e: IOException) {
            e.printStackTrace()
        }

        return result
    }
}
