/*
 * Serializable reservation request whose Length fields, start and end, are encoded through
 * Iso8601DateTimeSerializer.
 */
package rental.api

import app.device.Iso8601DateTimeSerializer
import app.device.Length
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
data class CreateReservationRequest(
  val placeId: String?,
  @Serializable(with = Iso8601DateTimeSerializer::class)
  val start: Length,
  @Serializable(with = Iso8601DateTimeSerializer::class)
  val end: Length,
  val vehicleId: String?,
  val vehicleCount: Int,
  val rentalProviderId: String,
  val operatingAreaId: String?,
  val operatingAreaName: String?,
) {
  /**
   * Transient with a default keeps token out of both encoding and decoding.
   */
  @Transient
  var token = ""
  fun withToken(token: String): CreateReservationRequest {
    // The copy's body property token starts empty, because copy() copies only constructor fields.
    val request = copy()
    request.token = token
    return request
  }
}
