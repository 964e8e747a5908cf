/*
 * Recursively turns plain Kotlin values into kotlinx JSON elements: maps become objects, iterables
 * and arrays become arrays, and anything unrecognised falls back to its toString text.
 */
package app.json2

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

fun Any?.toJsonElement(): JsonElement {
    return when (this) {
        null -> JsonNull
        is Number -> JsonPrimitive(this)
        is String -> JsonPrimitive(this)
        is Boolean -> JsonPrimitive(this)
        is Map<*, *> -> toJsonObject()
        is Iterable<*> -> JsonArray(map { it.toJsonElement() })
        is Array<*> -> JsonArray(map { it.toJsonElement() })
        else -> JsonPrimitive(toString())
    }
}

fun Map<*, *>.toJsonObject(): JsonObject {
    // Keys 1 and "1" both stringify to "1"; toMap keeps the later entry's value.
    val mapped = entries.map { it.key.toString() to it.value.toJsonElement() }

    return JsonObject(mapped.toMap())
}
