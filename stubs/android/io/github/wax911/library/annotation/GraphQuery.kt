// Stand-in for retrofit-graphql (io.github.wax911.library), which no registry here serves:
// names the query document, assets/graphql/<value>.graphql, that a Retrofit method sends.
package io.github.wax911.library.annotation

@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class GraphQuery(val value: String)
