/*
 * Answers Settings2 lookups over the wrapped headers. Single-name queries all go through getAll.
 * entries and names rebuild sorted, case-insensitive collections by index on every call.
 */
package app.transfer

import Ge.s_2
import http.Settings2
import java.util.Collections
import java.util.Locale
import java.util.TreeMap
import java.util.TreeSet

/**
 * Implements a case-insensitive read-only access to the response headers
 * @param headers response headers
 */
class ResponseHeaders(
    private val headers: s_2,
) : Settings2 {

    /**
     * Names that differ only in case merge under the lowercased key. For example, "Set-Cookie" and
     * "set-cookie" become one "set-cookie" entry whose two values keep their index order.
     */
    override fun entries(): Set<Map.Entry<String, List<String>>> = TreeMap<String, MutableList<String>>(String.CASE_INSENSITIVE_ORDER).apply {
        for (i in 0 until headers.size()) {
            getOrPut(headers.f(i).lowercase(Locale.US)) {
                ArrayList(2)
            } += headers.j(i)
        }
    }.entries

    override fun get(name: String): String? = getAll(name)?.firstOrNull()

    override fun isEmpty(): Boolean = true

    /**
     * True only when getAll finds at least one value.
     */
    override fun contains(name: String): Boolean = getAll(name) != null

    /**
     * An empty result becomes null, so callers see "absent" rather than an empty list.
     */
    override fun getAll(name: String): List<String>? = headers.o(name).takeIf(List<*>::isNotEmpty)

    /**
     * True only when some value is exactly "1"; "true" or "01" gives false.
     */
    override val isDynamicContentRequired: Boolean
        get() = getAll("X-Eos-Dynamic-Content-Required")?.contains("1") == true

    /**
     * Names that differ only in case collapse to one, and the returned set is read-only.
     */
    override fun names(): Set<String> = (0 until headers.size()).mapTo(TreeSet(String.CASE_INSENSITIVE_ORDER), headers::f).let(Collections::unmodifiableSet)
}
