/*
 * Holds an optional value and an optional TicketingError, and toJson turns whichever are present
 * into one JSON object string. Callers must assign valueSerializer before calling toJson on a
 * non-null value.
 */
package ticketing

import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlinx.serialization.json.buildJsonObject
import ticketing.error.TicketingError

@Serializable
@SerialName("net.belteria.ticketing.LibResult")
public class LibResult<T>(
    val value: T?,
    val error: TicketingError?,
) {
    public fun hasError(): Boolean {
        return error != null
    }

    /**
     * Transient keeps this out of serialization; if never assigned, toJson throws
     * UninitializedPropertyAccessException whenever value is non-null.
     */
    @Transient
    internal lateinit var valueSerializer: KSerializer<T?>

    public fun toJson(): String {
        // Each key is written only when its field is non-null, so both null yields {} and an
        // error-only result has no value key.
        val bundle = buildJsonObject {
            if (value != null) {
                put(
                    VALUE_IDENTIFIER,
                    TicketingCache.secondaryJson.encodeToJsonElement(
                        valueSerializer,
                        value,
                    ),
                )
            }

            if (error != null) {
                put(
                    ERROR_IDENTIFIER,
                    TicketingCache.secondaryJson.encodeToJsonElement(
                        TicketingError.serializer(),
                        error,
                    ),
                )
            }
        }

        return bundle.toString()
    }

    public companion object {
        private const val VALUE_IDENTIFIER = "value"
        private const val ERROR_IDENTIFIER = "error"
    }
}
