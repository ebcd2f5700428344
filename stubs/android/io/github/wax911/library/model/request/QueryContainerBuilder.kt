// Stand-in for retrofit-graphql (io.github.wax911.library), which no registry here serves:
// the request body, {"query": ..., "variables": {...}}, built up one variable at a time.
package io.github.wax911.library.model.request

class QueryContainer(var query: String? = null, val variables: MutableMap<String, Any?> = LinkedHashMap())

class QueryContainerBuilder {
    private val container = QueryContainer()

    fun putVariable(key: String, value: Any?): QueryContainerBuilder {
        container.variables[key] = value
        return this
    }

    fun setQuery(query: String): QueryContainerBuilder {
        container.query = query
        return this
    }

    fun build(): QueryContainer = container
}
