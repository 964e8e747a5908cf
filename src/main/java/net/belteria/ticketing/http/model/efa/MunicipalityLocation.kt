package net.belteria.ticketing.http.model.efa

import kotlinx.serialization.Serializable

/**
 * A stop of a municipality as EFA lists it: id and name, the place it belongs to and its
 * properties (such as "stopId").
 */
@Serializable
class MunicipalityLocation(
    val id: String,
    val name: String? = null,
    val parent: Parent? = null,
    val properties: Map<String, String>? = null,
) {
    /**
     * Every field is optional, so the parent may come without id or name.
     */
    @Serializable
    class Parent(
        val id: String? = null,
        val name: String? = null,
    )
}
