/*
 * Holds optional buyer name, gender and birth date for serialization; every field defaults to
 * null, and dob goes through Iso8601DateTimeSerializer.
 */
package ticketing.shop

import app.device.Iso8601DateTimeSerializer
import app.device.Length
import kotlinx.serialization.Serializable
import ticketing.UpperCaseAPI

@UpperCaseAPI
@Serializable
data class PurchaseUser(
    val firstName: String? = null,
    val lastName: String? = null,
    val gender: String? = null,
    @Serializable(with = Iso8601DateTimeSerializer::class)
    val dob: Length? = null
)
