/*
 * Builds Retrofit converters for GraphQL calls on top of GraphConverter. The constructor is
 * private, so instances come from create. It swaps in a lenient Gson that also writes nulls, and
 * every request and response converter handed out afterwards shares that Gson.
 */
package com.ralbelor.systemhealthmonitor.feature.retro

import android.content.Context

import com.google.gson.GsonBuilder

import io.github.wax911.library.converter.GraphConverter
import io.github.wax911.library.model.request.QueryContainerBuilder

import java.lang.reflect.Type

import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Converter
import retrofit2.Retrofit

class GitHuntConverter private constructor(context: Context?) : GraphConverter(context) {

    override fun responseBodyConverter(type: Type?, annotations: Array<Annotation>, retrofit: Retrofit): Converter<ResponseBody, *> {

        // Raw ResponseBody return types are left to the base class; every other type is parsed by
        // ResponseConverter.
        return if (type == ResponseBody::class.java)
            super.responseBodyConverter(type, annotations, retrofit)
        else
            ResponseConverter<Any>(type, gson)

    }

    override fun requestBodyConverter(type: Type?, parameterAnnotations: Array<Annotation>, methodAnnotations: Array<Annotation>,
                                      retrofit: Retrofit?): Converter<QueryContainerBuilder, RequestBody> {

        return RequestConverter(methodAnnotations, graphProcessor, gson)
    }

    companion object {

        fun create(context: Context?): GitHuntConverter {

            val converter = GitHuntConverter(context)

            converter.gson = GsonBuilder().enableComplexMapKeySerialization().serializeNulls().setLenient().create()

            return converter
        }
    }
}
