/*
 * Describes a payer's name, gender, address, email and date of birth as a serializable record
 * whose wire keys are the capitalised SerialName values.
 */
package app.ticket3

import app.device.Iso8601DateTimeSerializer
import app.device.Length
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * All properties default to null, so input missing any key still decodes; dob is read and written
 * through Iso8601DateTimeSerializer.
 */
@Serializable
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
        @Serializable(with = Iso8601DateTimeSerializer::class)
        val dob: Length? = null,
) {
    companion object {
    }
}
