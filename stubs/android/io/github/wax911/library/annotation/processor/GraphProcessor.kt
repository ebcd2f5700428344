// Stand-in for retrofit-graphql (io.github.wax911.library), which no registry here serves:
// reads the query document that a method's @GraphQuery names from the app's assets/graphql/.
package io.github.wax911.library.annotation.processor

import android.content.res.AssetManager
import io.github.wax911.library.annotation.GraphQuery

class GraphProcessor(private val assets: AssetManager) {

    fun getQuery(annotations: Array<Annotation>): String {
        val name = annotations.filterIsInstance<GraphQuery>().first().value
        return assets.open("graphql/$name.graphql").bufferedReader().use { it.readText() }
    }
}
