/*
 * Builds a log message only when invoked, choosing its text by kind and casting payload to the
 * type that kind expects.
 */
package de

import gis.tiles.TiledSource
import kotlin.jvm.internal.Ref
import stopsearch.SearchResult
import ticketing.ChildProduct
import ticketing.shop.Order

/**
 * Supplies a log message, chosen by kind, for the given payload.
 */
internal class MessageSupplier(
        val kind: Int,
        val payload: Any?
) : () -> Any? {

    /**
     * The payload must match the type cast for its kind; any kind other than 0 to 2 expects an
     * ObjectRef holding a Pair.
     */
    override fun invoke(): Any? = when (kind) {
        0 -> "Created Order: ${payload as Order}"
        1 -> "FillLeafInfos: Bytes are null: ${payload as TiledSource.Leaf}"
        // A null element, pair or child product gives "activechild result=null".
        2 -> SearchResult.describe(payload as SearchResult)
        else -> (((payload as Ref.ObjectRef<*>).element as Pair<*, *>?)?.second as ChildProduct?)?.toString().let { "activechild result=$it" }
    }
}
