// Stand-in for retrofit-graphql (io.github.wax911.library), which no registry here serves:
// the Retrofit converter factory that writes QueryContainerBuilder bodies and reads JSON replies.
package io.github.wax911.library.converter

import android.content.Context
import com.google.gson.Gson
import io.github.wax911.library.annotation.processor.GraphProcessor
import io.github.wax911.library.converter.request.GraphRequestConverter
import io.github.wax911.library.converter.response.GraphResponseConverter
import io.github.wax911.library.model.request.QueryContainerBuilder
import java.lang.reflect.Type
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit

open class GraphConverter(context: Context?) : Converter.Factory() {
    var gson: Gson = Gson()
    // Read on first use: a service may build this before its context is attached.
    protected val graphProcessor by lazy { GraphProcessor(context!!.assets) }

    override fun responseBodyConverter(type: Type?, annotations: Array<Annotation>, retrofit: Retrofit): Converter<ResponseBody, *> =
        GraphResponseConverter<Any>(type, gson)

    override fun requestBodyConverter(type: Type?, parameterAnnotations: Array<Annotation>, methodAnnotations: Array<Annotation>,
                                      retrofit: Retrofit?): Converter<QueryContainerBuilder, RequestBody> =
        GraphRequestConverter(methodAnnotations, graphProcessor, gson)
}
