/*
 * Holds a fixed query string as a QuerySource and ignores any error responses passed to it.
 */
package query

class QueryHolder(override val query: String) : QuerySource {
    override fun handle(responses: ErrorResponses) {}

    class Placeholder
}
