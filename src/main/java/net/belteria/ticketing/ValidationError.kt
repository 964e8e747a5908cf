/*
 * Validation errors form a sealed, serializable hierarchy, each with a title and description. They
 * are turned to and from JSON through the shared jsonTicketingParser.
 */
package net.belteria.ticketing

import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString

@Serializable
sealed class ValidationError {

    abstract val title: String
    abstract val description: String

    fun toJson(): String = jsonTicketingParser.encodeToString(this)

    @Serializable
    class ProductIsCorrupted(
        override val title: String = "",
        override val description: String = ""
    ) : ValidationError() {
        companion object {
            /**
             * Decodes as the sealed base type, so the JSON's type discriminator selects the
             * subclass. Any decoding failure returns null instead of throwing.
             */
            fun fromJson(json: String): ValidationError? {
                return try {
                    jsonTicketingParser.decodeFromString(json)
                } catch (e: Throwable) {
                    null
                }
            }
        }
    }

}
