/*
 * Collects query parameters in insertion order and renders them as name=value pairs joined by &,
 * with only the values passed through ViewUtils.normalizeText.
 */
package http.url

import ui.support.ViewUtils

class QueryParameters(
    capacity: Int,
) {
    private val items = ArrayList<Parameter>()

    val size: Int
        get() = items.size

    val parameters: List<Parameter>
        get() = items

    fun add(
        name: String,
        value: String,
    ) {
        // Duplicate names are kept as separate entries.
        items.add(Parameter(name, value))
    }

    override fun toString(): String {
        // An empty collection renders as an empty string, with no separators.
        if (size == 0) {
            return ""
        }
        return items.joinToString(separator = "&", postfix = "", transform = { "${it.name}=${ViewUtils.normalizeText(it.value)}" })
    }
}
