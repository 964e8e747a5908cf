package net.belteria.ticketing.extension

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/**
 * The object's members as text: primitives by their content (a JSON null as "null"), nested
 * objects and arrays as their JSON text.
 */
fun JsonObject.toStringMap(): Map<String, String> =
    mapValues { (_, value) -> if (value is JsonPrimitive) value.content else value.toString() }
