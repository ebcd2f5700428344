// Stand-in for retrofit-graphql (io.github.wax911.library), which no registry here serves:
// writes the query document and the variables as the JSON request body.
package io.github.wax911.library.converter.request

import com.google.gson.Gson
import io.github.wax911.library.annotation.processor.GraphProcessor
import io.github.wax911.library.model.request.QueryContainerBuilder
import okhttp3.MediaType
import okhttp3.RequestBody
import retrofit2.Converter

open class GraphRequestConverter(
    protected val methodAnnotations: Array<Annotation>,
    protected val graphProcessor: GraphProcessor,
    protected val gson: Gson
) : Converter<QueryContainerBuilder, RequestBody> {

    override fun convert(containerBuilder: QueryContainerBuilder): RequestBody {
        val container = containerBuilder.setQuery(graphProcessor.getQuery(methodAnnotations)).build()
        return RequestBody.create(MediaType.parse("application/json"), gson.toJson(container))
    }
}
