/*
 * Collects name/value pairs in insertion order and renders them as an '&'-joined query string,
 * escaping values but not names.
 */
package net.belteria.common.http

class ParametersBuilder(private val pairs: MutableList<Parameter> = ArrayList()) {

    fun append(name: String, value: String) {
        pairs.add(Parameter(name, value))
    }

    val length: Int get() = pairs.size

    override fun toString(): String = toString(false)

    fun toString(trailingQuery: Boolean): String {
        if (length == 0) return ""
        // trailingQuery adds one '&' after the last pair, so a=1 and b=2 give a=1&b=2&.
        return elements().joinToString("&", postfix = if (trailingQuery) "&" else "") { element ->
            "${element.name}=${urlEscape(element.value)}"
        }
    }

    fun elements(): List<Parameter> {
        return this.pairs
    }
}
