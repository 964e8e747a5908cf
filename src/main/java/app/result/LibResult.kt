/*
 * Holds either a value or a LibError and renders it as a JSON string; the private constructor also
 * carries the value's serializer for toJson, while the public one makes an error-only result.
 */
package app.result

import app.profile.JsonHolder
import kotlinx.serialization.Contextual
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.buildJsonObject
import personalization.api.LibError

@Serializable
@SerialName("net.belteria.personalization.data.LibResult")
class LibResult<T> private constructor(
    /**
     * Result value if a non error result is received.
     */
    val value: T? = null,
    /**
     * Error if something went wrong.
     */
    val error: LibError? = null,

    @Contextual
    private val valueSerializer: KSerializer<T>? = null
) {

    constructor(error: LibError) : this(null, error)

    fun hasError() = error != null

    fun toJson(): String {
        val json = JsonHolder.json
        return buildJsonObject {
            // Null and Unit values are skipped, so an error-only result gives only an error key;
            // any other value needs valueSerializer, or the !! throws.
            if (value != null && value !is Unit) {
                put("value", json.encodeToJsonElement(valueSerializer!!, value))
            }
            error?.let {
                put("error", json.encodeToJsonElement(LibError.serializer(), it))
            }
        }.toString()
    }

}
