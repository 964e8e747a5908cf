/*
 * Sealed serializable base that requires subclasses to expose mutable id, name and string-map
 * description fields, plus a read-only jpOnly flag.
 */
package net.belteria.ticketing.blueprint

import kotlinx.serialization.Serializable

@Serializable
sealed class ProductBlueprint {
    abstract var efaId: String?
    abstract var name: String?
    abstract var description: Map<String, String>?
    abstract var shortDescription: Map<String, String>?
    abstract val jpOnly: Boolean
}
