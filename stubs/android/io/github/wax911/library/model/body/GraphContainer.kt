// Stand-in for retrofit-graphql (io.github.wax911.library), which no registry here serves:
// a GraphQL response body, its data and its errors.
package io.github.wax911.library.model.body

class GraphContainer<T>(val data: T? = null, val errors: List<GraphError>? = null)

class GraphError(val message: String? = null)
