/*
 * Serializable holder of an optional value and an optional PushError that toJson turns into a JSON
 * object string.
 */
package app.subscription

import app.profile.JsonHolder
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable
internal class LibResult<T>(
    private val value: T?,
    private val error: PushError?
) {

    /**
     * Must be set before toJson whenever a non-Unit value is present, or the lateinit access
     * throws.
     */
    lateinit var valueSerializer: KSerializer<T>

    fun toJson(): String {
        return buildMap<String, JsonElement> {
            if (value != null && value !is Unit) put("value", JsonHolder.json.encodeToJsonElement(valueSerializer, value))
            if (error != null) put("error", JsonHolder.json.encodeToJsonElement(PushError.serializer(), error))
        }.toString()
    }
}
