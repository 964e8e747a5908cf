package ticketing.api

import app.device.Length
import kotlinx.serialization.SerialName
import kotlinx.serialization.decodeFromString
import ticketing.TicketCaches

/**
 * JSON keys are capitalized via SerialName, and every field defaults to null, so absent keys still
 * decode.
 */
@kotlinx.serialization.Serializable
data class Payer(
    @SerialName("FirstName")
    val firstName: String? = null,

    @SerialName("LastName")
    val lastName: String? = null,

    @SerialName("Gender")
    val gender: String? = null,

    @SerialName("Locality")
    val locality: String? = null,

    @SerialName("PostalCode")
    val postalCode: String? = null,

    @SerialName("StreetAddress")
    val streetAddress: String? = null,

    @SerialName("Email")
    val email: String? = null,

    @SerialName("Dob")
    val dob: Length? = null
) {
    companion object {
        // Returns null for null or empty input and for JSON that cannot be parsed.
        fun fromJson(s: String?): Payer? {
            return if (s.isNullOrEmpty()) null
            else runCatching {
                // Decoding uses the shared TicketCaches.primary configuration, not a default Json
                // instance.
                TicketCaches
                    .primary
                    .decodeFromString<Payer>(s)
            }.getOrElse {
                // This returns from fromJson itself, so any decoding exception yields null.
                return null
            }
        }

    }
}
