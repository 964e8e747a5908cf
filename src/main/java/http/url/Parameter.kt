/*
 * One name-value pair of a URL query, stored unencoded.
 */
package http.url

data class Parameter(
    val name: String,
    val value: String,
)
