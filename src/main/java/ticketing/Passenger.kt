/*
 * A serializable passenger record in which every field may be null; birthDate, typed as Length,
 * goes through Iso8601DateTimeSerializer.
 */
package ticketing

import app.device.Iso8601DateTimeSerializer
import app.device.Length
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("net.belteria.ticketing.Passenger")
data class Passenger(
	val gender: Gender?,
	val firstName: String?,
	val lastName: String?,
	@Serializable(with = Iso8601DateTimeSerializer::class)
	val birthDate: Length?,

	)
