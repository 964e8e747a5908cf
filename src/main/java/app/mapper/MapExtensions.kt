/*
 * Flattens a JSON object into an insertion-ordered string map, and drops entries whose values are
 * not primitives.
 */
package app.mapper

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

fun JsonObject.toPrimitiveMap() = this.entries.mapNotNull {
    val primitive = it.value as? JsonPrimitive ?: return@mapNotNull null
    it.key to primitive.content
}.toMap(LinkedHashMap())
