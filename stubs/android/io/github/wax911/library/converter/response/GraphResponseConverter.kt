// Stand-in for retrofit-graphql (io.github.wax911.library), which no registry here serves:
// reads a JSON response body into the method's declared type.
package io.github.wax911.library.converter.response

import com.google.gson.Gson
import java.lang.reflect.Type
import okhttp3.ResponseBody
import retrofit2.Converter

open class GraphResponseConverter<T : Any>(protected val type: Type?, protected val gson: Gson) : Converter<ResponseBody, T> {

    override fun convert(responseBody: ResponseBody): T? = gson.fromJson<T>(responseBody.charStream(), type)
}
