package app.ui.error

import javax.inject.Provider
import app.util.callback.ErrorMapper

/**
 * Provides the [ErrorMapper]s of the given source in sorted order.
 *
 * @constructor Creates a new [ItemProvider].
 *
 * @param source The [Provider] that provides the source [ErrorMapper]s.
 */
class ItemProvider(
    private val source: Provider<Iterable<ErrorMapper>>
) {
    /**
     * Sorted once on first access; later changes in the source are not seen. Ascending priority,
     * so the lowest value comes first; ties keep source order.
     */
    val items: List<ErrorMapper> by lazy { source.get().sortedBy { it.code } }
}
