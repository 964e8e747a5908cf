package app.http.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Confirms a check-in the server answered; sent once more with [isRetry] when the first fails. */
@Serializable
@SerialName("net.belteria.cibo.http.models.CheckInConfirmation.Payload")
data class CheckInConfirmation(
    @SerialName("TripId")
    val tripId: String?,
    @SerialName("IsRetry")
    val isRetry: Boolean,
)
